package androidx.appcompat.widget;

// What the back key works on: the page's WebView (b) and its BackHandler (c_3).
public final class b0_2 {
    public final Object b;
    public final int a;
    public final Object c_3;

    public b0_2(Object b, int a, Object c_3) {
        this.b = b;
        this.a = a;
        this.c_3 = c_3;
    }
}
