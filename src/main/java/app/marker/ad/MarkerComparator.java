/*
 * Sorts CMS markers by their string form, ignoring case; a non-Marker argument fails the cast with
 * ClassCastException.
 */
package app.marker.ad;

import com.brilanex.app_sdk.data.cms_objects.Marker;

import java.util.Comparator;

public class MarkerComparator implements Comparator
{

    public MarkerComparator(CompletionCallback sortCallback)
    {

    }

    @Override
    public int compare(Object o1, Object o2)
    {
        Marker m1 = (Marker) o1;
        Marker m2 = (Marker) o2;
        return m1.toString().compareToIgnoreCase(m2.toString());
    }
}
