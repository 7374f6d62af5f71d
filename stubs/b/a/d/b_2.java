// Stand-in for outside code that the subtitle screens call under a shortened name: a text
// converter that decodes HTML character entities (&amp;, &quot;, &#39; ...) in subtitle text,
// handing on to android.text.Html.
package b.a.d;

import android.text.Html;

public class b_2 {
    public static final b_2 a = new b_2();

    public String a(String text) {
        return Html.fromHtml(text).toString();
    }
}
