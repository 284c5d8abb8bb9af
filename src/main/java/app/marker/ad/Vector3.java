/*
 * Mutable holder for three float components x, y and z.
 */
package app.marker.ad;

public class Vector3
{
    public float x;
    public float y;
    public float z;
}
