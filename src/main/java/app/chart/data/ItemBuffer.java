/*
 * Exposes one getItems accessor typed as an ArrayList of objects.
 */
package app.chart.data;

import java.util.ArrayList;

public class ItemBuffer
{
    public ArrayList<Object> getItems()
    {
        throw null;
    }
}
