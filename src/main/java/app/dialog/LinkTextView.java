package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * A TextView whose text parts that match one of its patterns are links (DialogFactory fills the
 * spans); a click on a link goes to the link listener.
 */
public class LinkTextView extends TextView {
    public final ArrayList<Pattern> patterns = new ArrayList<>();
    public final ArrayList<LinkSpan> spans = new ArrayList<>();
    public Spannable text;
    public LinkClickListener linkClickListener;

    public LinkTextView(Context context) {
        super(context);
    }

    public void setOnTextLinkClickListener(LinkClickListener listener) {
        linkClickListener = listener;
    }

    public interface LinkClickListener {
        /**
         * Opens the clicked link as an external link.
         */
        default void onTextLinkClick(View textView, String clickedString) {
            DialogFactory.getInstance().openExternalLink((Activity) textView.getContext(), clickedString);
        }
    }

    /**
     * One matched link: its text, its span and where it stands in the text.
     */
    public class LinkSpan {
        public CharSequence text;
        public LinkClickSpan clickable;
        public int start;
        public int end;
    }

    public class LinkClickSpan extends ClickableSpan {
        public final String link;

        public LinkClickSpan(String link) {
            this.link = link;
        }

        @Override
        public void onClick(View widget) {
            if (linkClickListener != null) linkClickListener.onTextLinkClick(widget, link);
        }
    }
}
