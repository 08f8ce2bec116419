package solnovex;

/**
 * Stand-in for the Bematech vendor library's text out-parameter: the library call fills the
 * buffer and the caller reads it with getBuffer().
 */
public class BemaString {

    String buffer = "";

    public String getBuffer() {
        return buffer;
    }
}
