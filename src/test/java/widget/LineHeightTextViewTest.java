/*
 * Checks that LineHeightTextView takes its line height from the textAppearance style in its
 * attributes, and how an explicit lineHeight attribute interacts with it. Attribute sets are built
 * with Robolectric instead of inflating a layout.
 */
package widget;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.util.AttributeSet;

import com.lannoza.audiovideoeditor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LineHeightTextViewTest {

    private static final String APPEARANCE = "@style/text_appearance_line_height";

    @Test
    public void appliesTheLineHeightOfItsTextAppearance() {
        Context context = RuntimeEnvironment.getApplication();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.textAppearance, APPEARANCE).build();

        LineHeightTextView view = new LineHeightTextView(context, attrs);

        // With only the appearance set, the line height must be the style's 30 px.
        assertEquals(30, view.getLineHeight());
    }

    @Test
    public void ownLineHeightWinsAtCreationButNotOnSetTextAppearance() {
        Context context = RuntimeEnvironment.getApplication();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.textAppearance, APPEARANCE)
                .addAttribute(android.R.attr.lineHeight, "50px").build();

        LineHeightTextView view = new LineHeightTextView(context, attrs);
        // At construction the view's own 50px lineHeight overrides the appearance's 30.
        assertEquals(50, view.getLineHeight());

        // A later setTextAppearance applies the style's line height over the value from the
        // attribute set.
        view.setTextAppearance(context, R.style.text_appearance_line_height);
        assertEquals(30, view.getLineHeight());
    }
}
