package com.miretra.logging;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.Logger;

/**
 * Stream that HeadwayLogger puts in place of System.out and System.err: each line written to it
 * becomes one log record of the given level.
 */
class LoggerOutputStream extends OutputStream {

    private final Logger logger;
    private final Level level;
    private final ByteArrayOutputStream line = new ByteArrayOutputStream();

    LoggerOutputStream(Logger logger, Level level) {
        this.logger = logger;
        this.level = level;
    }

    /**
     * Synchronized so writes from several threads do not mix bytes into the shared line buffer.
     */
    @Override
    public synchronized void write(int b) {
        // A '\r' is dropped, so a "\r\n" ending gives one record with no trailing CR.
        if (b == '\n') {
            flushLine();
        } else if (b != '\r') {
            line.write(b);
        }
    }

    @Override
    public synchronized void flush() {
        // a PrintStream flushes after each println, when the line has already been logged
        if (line.size() > 0) {
            flushLine();
        }
    }

    private void flushLine() {
        // ALL names no record level: log4j2 enables it only for a logger set to ALL, so the
        // program's console output (System.out) would be dropped. Its lines go out at INFO.
        logger.log(level == Level.ALL ? Level.INFO : level, line.toString());
        line.reset();
    }
}
