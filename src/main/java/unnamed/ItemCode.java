/*
 * Holds short codes with a text label; an int label is stored as its decimal string.
 */
package unnamed;

public final class ItemCode
{

    public ItemCode(short code[], String label)
    {
        codes = code;
        this.label = label;
    }

    public ItemCode(short code[], int label)
    {
        this(code, String.valueOf(label));
    }

    public short codes[];
    public String label;
}
