package torretia.io;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * Writes text to a PrintStream (standard output by default) or a PrintWriter. Each print is
 * flushed, and the destination is never closed here.
 */
public class Printer {
    private final PrintWriter out;

    public Printer() {
        this(System.out);
    }

    public Printer(PrintStream out) {
        this(new PrintWriter(out));
    }

    public Printer(PrintWriter out) {
        this.out = out;
    }

    /**
     * Writes the text as it is.
     */
    public void print(String text) {
        out.print(text);
        out.flush();
    }
}
