package solnovex;

/**
 * Stand-in for the Bematech vendor library's integer out-parameter: the library call fills the
 * number and the caller reads it with getNumber().
 */
public class BemaInteger {

    int number;

    public int getNumber() {
        return number;
    }
}
