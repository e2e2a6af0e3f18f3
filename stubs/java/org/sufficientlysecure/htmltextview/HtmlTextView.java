// Stand-in for HtmlTextView of html-textview (org.sufficientlysecure.htmltextview), which no
// registry here serves: a TextView that shows HTML through android.text.Html.
package org.sufficientlysecure.htmltextview;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;

import org.xml.sax.XMLReader;

public class HtmlTextView extends AppCompatTextView {
    private ClickableTableSpan mTableSpan;

    public HtmlTextView(Context context) {
        super(context);
    }

    public void setHtml(String html) {
        setHtml(html, null);
    }

    /**
     * Shows html with its images from imageGetter (none when null); links are clickable.
     */
    public void setHtml(String html, Html.ImageGetter imageGetter) {
        // Only table tags get handling here; the library's own tag handler also renders lists and
        // other tags that Html skips.
        setText(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY, imageGetter, new TableHandler()));
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    /** Used from the next setHtml on. */
    public void setClickableTableSpan(ClickableTableSpan span) {
        mTableSpan = span;
    }

    /**
     * Html hands the tags it does not know to this handler: the text of each table gets its own
     * copy of the table span.
     */
    private class TableHandler implements Html.TagHandler {
        private int mStart;

        @Override
        public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
            if (!tag.equalsIgnoreCase("table")) {
                return;
            }
            if (opening) {
                mStart = output.length();
            } else if (mTableSpan != null) {
                ClickableTableSpan span = mTableSpan.newInstance();
                if (span != null) {
                    output.setSpan(span, mStart, output.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
    }
}
