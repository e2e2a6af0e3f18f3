// Stand-in for ClickableTableSpan of html-textview (org.sufficientlysecure.htmltextview), which no
// registry here serves: the span HtmlTextView lays over each table of the HTML.
package org.sufficientlysecure.htmltextview;

import android.text.style.ClickableSpan;

public abstract class ClickableTableSpan extends ClickableSpan {
    /** A fresh span for one table; null leaves that table without a span. */
    public abstract ClickableTableSpan newInstance();
}
