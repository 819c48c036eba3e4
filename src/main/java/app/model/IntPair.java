package app.model;

/**
 * Plain holder of a width and height with mutable public fields.
 */
public class IntPair {
    public int width;
    public int height;

    public IntPair(int w, int h) {
        width = w;
        height = h;
    }
}
