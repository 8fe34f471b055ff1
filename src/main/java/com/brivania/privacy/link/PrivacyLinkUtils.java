/*
 * Opens links and turns HTML text in a TextView into clickable links that call back into this
 * class. applyHtmlLinks renders the HTML, collects its URL spans and rebuilds the text with click
 * spans that pass each address to openUrl. openUrl first tries an outside viewer and then falls
 * back to the in-app FYWebActivity.
 */
package com.brivania.privacy.link;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.brivania.core.base.FYAPP;
import com.brivania.privacy.activity.FYWebActivity;
import com.brivania.privacy.span.LinkClickSpan;

public final class PrivacyLinkUtils {

    /**
     * Both starts go through FYAPP's top activity, so the call depends on FYAPP having a top
     * activity at that moment.
     */
    public static void openUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            FYAPP.getInstance().getTopActivity().startActivity(intent);
        }catch (ActivityNotFoundException activityNotFound1) {
            // no external viewer, fall back to the in-app web page
            Intent intent2 = new Intent(FYAPP.getInstance().getApplication(), FYWebActivity.class);
            intent2.putExtra("url",url);
            FYAPP.getInstance().getTopActivity().startActivity(intent2);
        }
    }

    // Shows the HTML and replaces its URL spans with clickable spans that open through openUrl
    public static void applyHtmlLinks(String content,TextView textview,
                                      int white, int color)
    {
        Spanned text = null;
        // The flags overload needs API 24 (N), so older versions use the one-argument call.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ) {
            text = Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY);
        } else
            text = Html.fromHtml(content);

        textview.setText(text);
        textview.setMovementMethod(LinkMovementMethod.getInstance());
        // The text is read back from the view so that its URL spans can be found; white and color
        // are passed as the start and end of the searched range, so only URL spans overlapping
        // that range are replaced.
        Spannable currentText = (Spannable) textview.getText();
        URLSpan[] urlSpans = currentText.getSpans(white,color, URLSpan.class);

        SpannableStringBuilder strBuilder = new SpannableStringBuilder(text);
        // Clearing all spans also removes any other styling the HTML produced, so the click spans
        // take their start and end from currentText, where the URL spans are still attached.
        strBuilder.clearSpans();

        for (URLSpan span : urlSpans) {
            int flags = strBuilder.getSpanFlags(span);
            String url = span.getURL();
            LinkClickSpan cSpan= new LinkClickSpan()
            {
                @Override
                public void onClick( View view)
                {
                    FYAPP.getInstance().getApplication();
                    openUrl(url);
                }
            };

            strBuilder.setSpan(cSpan, currentText.getSpanStart(span),
                    currentText.getSpanEnd(span), flags);
            strBuilder.removeSpan(span);
        }
        textview.setText(strBuilder);
    }

}
