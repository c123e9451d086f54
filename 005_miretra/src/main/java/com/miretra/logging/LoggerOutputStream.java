package com.miretra.logging;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.Logger;

/**
 * An OutputStream that passes each line written to it on to a log4j logger at a fixed level.
 * HeadwayLogger sets System.out and System.err to print streams over it.
 */
public class LoggerOutputStream extends OutputStream {

    private final Logger logger;

    private final Level level;

    /** The bytes of the line written so far */
    private final ByteArrayOutputStream line = new ByteArrayOutputStream();

    public LoggerOutputStream(Logger logger, Level level) {
        this.logger = logger;
        this.level = level;
    }

    @Override
    public synchronized void write(int b) {
        if (b == '\n') {
            flushLine();
        } else {
            line.write(b);
        }
    }

    @Override
    public synchronized void flush() {
        // A print stream flushes after each println, when the line has already gone out at '\n'.
        if (line.size() > 0) {
            flushLine();
        }
    }

    @Override
    public void close() {
        flush();
    }

    private void flushLine() {
        String text = line.toString();
        line.reset();
        if (text.endsWith("\r")) {
            text = text.substring(0, text.length() - 1);
        }
        logger.log(level, text);
    }
}
