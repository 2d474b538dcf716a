package app.ui.emotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.Editable;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;

import com.dornevik.kdt.sticker.StickerEmotionManager;
import com.youzan.mobile.youzanke.AppTestBase;
import com.youzan.mobile.zanim.R;
import com.youzan.mobile.zaninput.ZanInputLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The chat input's emoji panel, built from the conversation layout: the toggle opens it, a tapped emoji goes into the
 * input as an emotion span, and a group's tab jumps to that group's first page.
 */
public class EmotionPanelTest extends AppTestBase {

    @Test
    public void tappedEmojiGoesIntoTheInputAndATabJumpsToItsGroup() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setContentView(R.layout.zanim_fragment_conversation_base);
        ZanInputLayout input = activity.findViewById(R.id.input_layout);
        idle(0);
        assertTrue(input.emotionManager instanceof StickerEmotionManager);

        input.btnToggleEmotion.performClick();
        assertTrue(input.showEmotionKeyboardPanel);
        GridView firstPage = (GridView) input.emotionManager.emotionViews.get(0).get(0);
        firstPage.performItemClick(firstPage, 0, 0);
        Editable text = input.inputView.getText();
        assertEquals(new String(Character.toChars(0x1F446)), text.toString());
        assertEquals(1, text.getSpans(0, text.length(), EmotionSpan.class).length);

        input.emotionTab.getTabAt(2).select();
        EmotionPanel panel = input.emotionManager;
        assertEquals(panel.getEmotionPagesByGroup(0) + panel.getEmotionPagesByGroup(1),
                panel.emotionPager.getCurrentItem());
    }
}
