// Stand-in for NotchTools' NotchProperty: the notch height and the top margin content needs (both 0 here).
// geNotchHeight is the library's own spelling.
package notchtools.geek.com.notchtools.core;

public class NotchProperty {
    private int notchHeight;
    private int marginTop;

    public int geNotchHeight() {
        return notchHeight;
    }

    public int getMarginTop() {
        return marginTop;
    }
}
