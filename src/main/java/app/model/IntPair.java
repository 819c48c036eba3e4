package app.model;

/**
 * Plain holder of a title string id and a raw sound id with mutable public fields.
 */
public class IntPair {
    public int titleId;
    public int soundId;

    public IntPair(int titleId, int soundId) {
        this.titleId = titleId;
        this.soundId = soundId;
    }
}
