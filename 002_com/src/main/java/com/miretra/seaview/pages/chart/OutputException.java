package com.miretra.seaview.pages.chart;

/**
 * Exception which occurs trying to write to the output stream (client I/O
 * problems).
 */
public class OutputException extends Exception {
}
