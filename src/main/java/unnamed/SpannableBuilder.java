/*
 * Collects text pieces and the spans meant for each, then builds a SpannableStringBuilder with
 * every span placed over its piece. append records each piece's start offset at the moment it is
 * added, so build can apply spans to exactly the characters that piece occupies.
 */
package unnamed;

import android.text.ParcelableSpan;
import android.text.Spannable;
import android.text.SpannableStringBuilder;

import java.util.ArrayList;
import java.util.List;

public class SpannableBuilder {
    private StringBuilder text;

    private List<SpanSegment> segments;

    public SpannableBuilder() {
        text = new StringBuilder();
        segments = new ArrayList<SpanSegment>();
    }


    public SpannableStringBuilder build() {
        SpannableStringBuilder ssb = new SpannableStringBuilder(text.toString());
        for(SpanSegment segment : segments) {
            segment.applyTo(ssb);
        }
        return ssb;
    }

    public SpannableBuilder append(String text, ParcelableSpan... spans) {
        if(spans!=null && spans.length>0) {
            // The start is taken before the text is added: after "ab", appending "cd" records
            // start 2 and later covers 2–4. Pieces with no spans are appended but not recorded.
            segments.add(new SpanSegment(text, this.text.length(), spans));
        }
        this.text.append(text);

        return this;
    }

    class SpanSegment {
        private final ParcelableSpan[] spans;
        private final String segmentText;
        private final int start;

        public SpanSegment(String segmentText, int start, ParcelableSpan... spans) {
            this.spans = spans;
            this.segmentText = segmentText;
            this.start = start;
        }

        public void applyTo(SpannableStringBuilder text) {
            if(text!=null) {
                for (ParcelableSpan span : spans) {
                    // INCLUSIVE_EXCLUSIVE makes text inserted at a span's start join it, while
                    // text at its end does not. Setting the same span object again moves it, so
                    // one span instance reused in two segments ends up on the later segment only.
                    text.setSpan(span, start, start + segmentText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
        }
    }

    @Override
    public String toString() {
        // Returns only the plain text, without spans.
        return text.toString();
    }
}
