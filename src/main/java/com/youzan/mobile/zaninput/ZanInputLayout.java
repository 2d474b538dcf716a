/*
 * A vertical input bar lets the system soft keyboard and an in-app emotion panel, or a
 * caller-supplied custom view, share the same space below an edit field. The constructor inflates
 * the layouts and looks up the views, then builds an EmotionPanel (by reflection when a class name
 * is configured) and binds it to the pager, tabs and page indicator. A global-layout listener on
 * the window's decor view measures how much of the window the keyboard covers, stores that as
 * keyboardHeight and then registers a pre-draw listener. That pre-draw listener resizes the panel
 * container to 0 or keyboardHeight and runs queued show actions once the size is right. Click
 * handling and the public show/hide methods set showEmotionKeyboardPanel, which both listeners
 * read.
 */
package com.youzan.mobile.zaninput;

import app.ui.emotion.EmotionHost;
import app.ui.emotion.EmotionPagerAdapter;
import app.ui.emotion.EmotionPanel;
import app.ui.emotion.EmotionSpan;
import app.ui.emotion.InputPanelListener;
import app.common.util.StringUtils2;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Build;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.LinkedList;

public class ZanInputLayout extends LinearLayout implements EmotionHost {
    public static final int DEFAULT_STICKER_SIZE = 15;
    public static final int MAX_LINE = 5;

    public final InputMethodManager inputMethodManager;

    /**
     * Second child of this layout. Its layout height is the panel height: 0 hides the panel and
     * keyboardHeight shows it.
     */
    public final View keyboardView;
    public final FrameLayout customViewContainer;
    public final View emotionView;
    public final EditText inputView;
    public final View btnToggleEmotion;

    /**
     * True while the panel should fill the keyboard area. Cleared whenever a soft keyboard is
     * detected, so the two never claim the space together.
     */
    public boolean showEmotionKeyboardPanel;
    public boolean keyboardShown;
    /**
     * Starts as 230dp converted to pixels in the constructor. It is replaced by the measured
     * keyboard height each time a keyboard is detected.
     */
    public int keyboardHeight = 0;
    public final ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    public final BaseInputConnection inputConnection;
    public EmotionPanel emotionManager;
    public TabLayout emotionTab;
    public CirclePageIndicator circlePageIndicator;
    public final EmotionPanelPreDrawListener preDrawListener;
    /**
     * FIFO queue drained by the pre-draw listener only after keyboardView has reached
     * keyboardHeight. Custom views are therefore added to a container that already has its final
     * size.
     */
    public LinkedList<Runnable> showPanelAction;

    public InputPanelListener inputViewClickListener;
    public int stickerSize;

    /**
     * Last line count applied to the edit field, never above MAX_LINE.
     */
    public int lineCount;

    public ZanInputLayout(Context context) {
        this(context, null);
    }

    public ZanInputLayout(Context context, AttributeSet attr) {
        this(context, attr, R.attr.zanInputStyle);
    }

    public ZanInputLayout(final Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);

        // Defaults when attributes are absent: android.R.id.edit for the field,
        // android.R.id.toggle for the button, the built-in input layout, and a 15dp sticker size
        // converted to pixels.
        final TypedArray ta = context.obtainStyledAttributes(attr, R.styleable.ZanInputLayout, defStyleAttr, R.style.ZanInput);
        final int inputViewId = ta.getResourceId(R.styleable.ZanInputLayout_editTextId, android.R.id.edit);
        final int btnToggleEmotionId = ta.getResourceId(R.styleable.ZanInputLayout_toggleButtonId, android.R.id.toggle);
        final int inputLayoutId = ta.getResourceId(R.styleable.ZanInputLayout_inputLayout, R.layout.zaninput_input_layout);
        stickerSize = ta.getDimensionPixelSize(R.styleable.ZanInputLayout_stickerSize, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_STICKER_SIZE, context.getResources().getDisplayMetrics()));
        final String emotionManager = ta.getString(R.styleable.ZanInputLayout_emotionManager);
        ta.recycle();

        keyboardHeight = dip2Px(getContext(), 230);

        // The context must be an Activity; any other context fails with a ClassCastException here.
        final View decorView = ((Activity) context).getWindow().getDecorView();
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        setOrientation(VERTICAL);
        final LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.zaninput_main, this);

        final ViewStub viewStub = (ViewStub) findViewById(R.id.input_container);
        // The stub's layout is swapped before inflate so the configured inputLayout supplies both
        // the edit field and the toggle button.
        viewStub.setLayoutResource(inputLayoutId);
        customViewContainer = (FrameLayout) findViewById(R.id.input_custom);
        View container = viewStub.inflate();

        inputView = (EditText) container.findViewById(inputViewId);
        btnToggleEmotion = container.findViewById(btnToggleEmotionId);

        // Both views are searched only inside the inflated input layout; if either is missing,
        // construction stops.
        if (inputView == null || btnToggleEmotion == null) {
            throw new RuntimeException("You should specify editTextId and toggleButtonId in xml!");
        }

        final ViewPager emotionPager = (ViewPager) findViewById(R.id.input_emotion_pager);
        emotionTab = (TabLayout) findViewById(R.id.input_emotion_tab);

        // Taken by child position, so zaninput_main must keep the panel container as its second
        // child.
        keyboardView = getChildAt(1);
        emotionView = findViewById(R.id.input_emotion_view);
        circlePageIndicator = (CirclePageIndicator) findViewById(R.id.input_emoji_pager_indicator);

        // A full-editor connection lets onEmotionSelected send a delete key event to the field as
        // if it were typed.
        inputConnection = new BaseInputConnection(inputView, true);

        preDrawListener = new EmotionPanelPreDrawListener(decorView);

        layoutListener = new KeyboardVisibilityListener(decorView);
        ToggleClickListener onClickListener = new ToggleClickListener();

        // onAttachedToWindow removes this listener before adding it again, so this registration
        // and the attach-time one do not stack.
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        inputView.setOnClickListener(onClickListener);
        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Acts only when the wrapped line count changes; the field grows or shrinks to
                // that count, capped at MAX_LINE (text wrapping to 7 lines is shown as 5), then
                // layout is requested.
                if (lineCount != inputView.getLineCount()) {
                    lineCount = inputView.getLineCount();
                    if (lineCount > MAX_LINE) {
                        lineCount = MAX_LINE;
                    }
                    inputView.setLines(lineCount);
                    viewStub.requestLayout();
                }
            }
        });
        btnToggleEmotion.setOnClickListener(onClickListener);

        // A configured name must denote an EmotionPanel subclass with a public (Context,
        // EmotionHost) constructor. Each reflection failure is rethrown as IllegalStateException
        // carrying the class name.
        if (emotionManager != null && !emotionManager.isEmpty()) {
            try {
                final Class<? extends EmotionPanel> clazz = Class.forName(emotionManager).asSubclass(EmotionPanel.class);
                Constructor<? extends EmotionPanel> c = clazz.getConstructor(Context.class, EmotionHost.class);
                c.setAccessible(true);
                this.emotionManager = c.newInstance(getContext(), this);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(StringUtils2.format("Unable to find EmotionManager class ", emotionManager));
            } catch (InvocationTargetException e) {
                e.printStackTrace();
                throw new IllegalStateException(StringUtils2.format("EmotionManager InvocationTargetException ", emotionManager));
            } catch (InstantiationException e) {
                throw new IllegalStateException(StringUtils2.format("EmotionManager InstantiationException ", emotionManager));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(StringUtils2.format("EmotionManager IllegalAccessException ", emotionManager));
            } catch (ClassCastException e) {
                throw new IllegalStateException(StringUtils2.format("EmotionManager ClassCastException ", emotionManager));
            } catch (NoSuchMethodException e) {
                throw new IllegalStateException(StringUtils2.format("EmotionManager NoSuchMethodException ", emotionManager));
            }
        } else {
            this.emotionManager = new EmotionPanel(context, this);
        }

        // The panel is set up before the pager adapter and the tab, grid and indicator bindings
        // are built from it.
        this.emotionManager.setUp();

        final EmotionPagerAdapter emotionPagerAdapter = new EmotionPagerAdapter(this.emotionManager);
        emotionPager.setAdapter(emotionPagerAdapter);
        this.emotionManager.setupTabs(emotionPager, emotionTab);
        this.emotionManager.setupGridViews(emotionPager);
        this.circlePageIndicator.setViewPager(emotionPager, this.emotionManager);

        showPanelAction = new LinkedList<>();
    }

    private int dip2Px(Context context, float dip) {
        // Rounds to the nearest pixel: 230dp at density 2.75 gives 632.5 + 0.5, truncated to 633.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dip * scale + 0.5f);
    }

    /**
     * Difference between the full display height and the usable height, e.g. real 2340 and usable
     * 2214 give 126. Returns 0 when the real height is not larger. getRealMetrics needs API 17.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static int getNavigationBarHeight(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        int usableHeight = displayMetrics.heightPixels;
        DisplayMetrics realMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getRealMetrics(realMetrics);
        int realHeight = realMetrics.heightPixels;
        return realHeight > usableHeight ? realHeight - usableHeight : 0;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The decor view is reached through preDrawListener. Remove-then-add keeps exactly one
        // registration across repeated attaches.
        ViewTreeObserver obs = preDrawListener.decorView.getViewTreeObserver();
        obs.removeOnGlobalLayoutListener(layoutListener);
        obs.addOnGlobalLayoutListener(layoutListener);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Both listeners are removed so the decor view stops calling into this layout after it
        // leaves the window.
        ViewTreeObserver obs = preDrawListener.decorView.getViewTreeObserver();
        obs.removeOnGlobalLayoutListener(layoutListener);
        obs.removeOnPreDrawListener(preDrawListener);
    }

    public EmotionPanel getEmotionManager() {
        return emotionManager;
    }


    /**
     * Drives keyboardView toward its target height across frames; it is registered again after
     * every global layout.
     */
    public class EmotionPanelPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
        public View decorView;

        public EmotionPanelPreDrawListener(View decorView) {
            this.decorView = decorView;
        }

        @Override
        public boolean onPreDraw() {
            // Removing itself first makes each registration run once. Returning false cancels the
            // current frame after a relayout request, so the panel is never drawn at a stale
            // height. true lets the frame draw. With the panel off, height is forced to 0. With it
            // on, the first pass sets keyboardHeight and a later pass, once the height matches,
            // drains queued actions.
            ViewTreeObserver obs = decorView.getViewTreeObserver();
            if (obs.isAlive()) {
                obs.removeOnPreDrawListener(this);
            }
            ViewGroup.LayoutParams lp = keyboardView.getLayoutParams();
            final int height = lp.height;
            if (!showEmotionKeyboardPanel) {
                if (lp.height != 0) {
                    lp.height = 0;
                    keyboardView.requestLayout();
                    return false;
                }
            } else {
                if (height != keyboardHeight) { // 强制设置为软键盘高度
                    lp.height = keyboardHeight;
                    keyboardView.requestLayout();
                    return false;
                } else {
                    // 显示相关的 panel
                    if (!showPanelAction.isEmpty()) {
                        // Each action runs once, in insertion order, and is removed; actions
                        // queued afterwards wait for a later pass.
                        while (!showPanelAction.isEmpty()) {
                            Runnable action = showPanelAction.remove();
                            action.run();
                        }
                        keyboardView.requestLayout();
                        return false;
                    }
                }
            }
            return true;
        }
    }

    public class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {
        public final View decorView;
        public final Rect visibleFrame;

        public KeyboardVisibilityListener(View decorView) {
            this.decorView = decorView;
            this.visibleFrame = new Rect();
        }

        @Override
        public void onGlobalLayout() {
            // The keyboard is taken to be whatever of the root view lies below the visible frame.
            // From Lollipop on, the navigation bar height is subtracted so the bar alone does not
            // count. Example: root 2340, visible bottom 1500 and bar 126 give 714, so
            // keyboardHeight becomes 714, keyboardShown becomes true and the panel flag is
            // cleared. Zero or less means no keyboard.
            ViewTreeObserver obs = decorView.getViewTreeObserver();
            decorView.getWindowVisibleDisplayFrame(visibleFrame);

            final int decorInvisibleHeight = decorView.getRootView().getHeight() - visibleFrame.bottom;
            final int visibleHeight = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) ? (decorInvisibleHeight - getNavigationBarHeight(decorView.getContext())) : decorInvisibleHeight;

            if (visibleHeight > 0) {
                keyboardHeight = visibleHeight;
                keyboardShown = true;
                showEmotionKeyboardPanel = false;
            } else {
                keyboardShown = false;
            }

            // Keeps the toggle's selected state equal to the panel flag after each layout.
            btnToggleEmotion.setSelected(showEmotionKeyboardPanel);

            if (obs.isAlive()) {
                // Queues the pre-draw pass that applies the new panel height on the next frame.
                obs.addOnPreDrawListener(preDrawListener);
            }
        }
    }

    public class ToggleClickListener implements View.OnClickListener {
        @Override
        @Instrumented
        public void onClick(View v) {
            // A tap on the field clears the panel flag and zeroes its height without requesting
            // layout; the new height is applied at the next layout pass.
            VdsAgent.onClick(this, v);
            if (v == inputView) {
                showEmotionKeyboardPanel = false;

                // close emotion view
                keyboardView.getLayoutParams().height = 0;

                if(inputViewClickListener != null){
                    inputViewClickListener.onInputViewClick();
                }
            } else if (v == btnToggleEmotion) {
                // Opening the panel hides the soft keyboard, switches back from any custom view
                // and sets the panel height. Layout is requested only when no keyboard was shown;
                // otherwise the height waits for the next layout pass.
                if (!showEmotionKeyboardPanel) { // no panel
                    if(inputViewClickListener != null){
                        inputViewClickListener.onPreEmotionPanelShow(true);
                    }

                    inputView.requestFocus();
                    inputMethodManager.hideSoftInputFromWindow(inputView.getWindowToken(), 0);

                    hideCustomView();
                    //show panel
                    internalShowEmotionPanel(!keyboardShown);
                } else { // emotion panel
                    if(inputViewClickListener != null){
                        inputViewClickListener.onPreEmotionPanelShow(false);
                    }

                    // Switching back asks for the soft keyboard and collapses the panel without an
                    // explicit relayout.
                    inputView.requestFocus();
                    inputMethodManager.showSoftInput(inputView, 0);
                    internalHideEmotionPad(false);
                }

                // Re-syncs the toggle's selected state with the flag just changed.
                btnToggleEmotion.setSelected(showEmotionKeyboardPanel);
            }
        }
    }

    /**
     * Sets the flag and the height together; the caller decides whether a relayout is needed now.
     */
    private void internalHideEmotionPad(boolean toRequestLayout) {
        showEmotionKeyboardPanel = false;
        keyboardView.getLayoutParams().height = 0;
        if (toRequestLayout) {
            keyboardView.requestLayout();
        }
    }

    /**
     * Mirror of internalHideEmotionPad, with the height set to the current keyboardHeight.
     */
    private void internalShowEmotionPanel(boolean toRequestLayout) {
        showEmotionKeyboardPanel = true;
        keyboardView.getLayoutParams().height = keyboardHeight;
        if (toRequestLayout) {
            keyboardView.requestLayout();
        }
    }

    @Override
    public void onEmotionSelected(Emotion emotion) {
        // A delete entry sends a KEYCODE_DEL down event through inputConnection. Otherwise a
        // String, Character or Integer code point becomes text fully covered by an EmotionSpan of
        // stickerSize and is appended at the end of the text, not at the cursor. Values of any
        // other type insert nothing.
        final Object value = emotion.value;
        final int type = emotion.type;
        final Editable editable = inputView.getText();
        inputView.requestFocus();
        if (type == Emotion.TYPE_DELETE) {
            final KeyEvent deleteEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
            inputConnection.sendKeyEvent(deleteEvent);
        } else {
            if (value instanceof String) {
                final String text = (String) value;
                final SpannableStringBuilder spannable = new SpannableStringBuilder(text);
                final EmotionSpan emotionSpan = new EmotionSpan(getContext(), emotion.imageRes, stickerSize);
                spannable.setSpan(emotionSpan, 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                editable.append(spannable);
            } else if (value instanceof Character) {
                final Character character = (Character) value;
                final SpannableStringBuilder spannable = new SpannableStringBuilder(String.valueOf(character));
                final EmotionSpan emotionSpan = new EmotionSpan(getContext(), emotion.imageRes, stickerSize);
                spannable.setSpan(emotionSpan, 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                editable.append(spannable);
            } else if (value instanceof Integer) {
                final Integer codePoint = (Integer) value;
                // Code points above 0xFFFF become a surrogate pair, e.g. 0x1F600 yields two chars,
                // and the span covers both.
                final String outString = new String(Character.toChars(codePoint));
                final SpannableStringBuilder spannable = new SpannableStringBuilder(outString);
                final EmotionSpan emotionSpan = new EmotionSpan(getContext(), emotion.imageRes, stickerSize);
                spannable.setSpan(emotionSpan, 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                editable.append(spannable);
            }
        }
    }

    public int getCustomViewContainerId() {
        return R.id.input_custom;
    }

    public void hideCustomView() {
        // Show
        customViewContainer.setVisibility(View.INVISIBLE);
        emotionView.setVisibility(View.VISIBLE);
    }

    /**
     * 显示自定定义布局
     *
     * @param customView 待现实view
     */
    public void showCustomView(final View customView) {
        // The view is attached from the queued action, only once the panel has reached full
        // height. Clearing first keeps a single custom view in the container.
        showCustomView(new Runnable() {
            @Override
            public void run() {
                // Remove before view and add new view for preventing create to may new views
                customViewContainer.removeAllViews();

                customViewContainer.addView(customView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            }
        });
    }

    /**
     * 显示自定义布局
     *
     * @param runnable
     */
    public void showCustomView(Runnable runnable) {
        // The keyboard is hidden and the panel opened here, but the runnable runs later from the
        // pre-draw listener. A null runnable only swaps the visibility of the two views.
        inputMethodManager.hideSoftInputFromWindow(inputView.getWindowToken(), 0);
        //show panel
        internalShowEmotionPanel(!keyboardShown);
        // Check if not null
        if (runnable != null) {
            // Add to show action queue
            showPanelAction.add(runnable);
        }

        // Show
        customViewContainer.setVisibility(View.VISIBLE);
        emotionView.setVisibility(View.INVISIBLE);
    }

    public void showKeyboardPanel() {
        // Opens the panel area without touching the soft keyboard; does nothing when the panel is
        // already on.
        if (showEmotionKeyboardPanel) {
            return;
        }

        internalShowEmotionPanel(!keyboardShown);
    }

    public void hideKeyboardPanel(boolean hasKeyboardShown) {
        // Acts when the panel is on or the caller reports a keyboard. It hides the keyboard only
        // on the caller's word, and relayouts right away only when the keyboardShown field is
        // false.
        if (showEmotionKeyboardPanel || hasKeyboardShown) {
            if (hasKeyboardShown) {
                inputMethodManager.hideSoftInputFromWindow(inputView.getWindowToken(), 0);
            }
            internalHideEmotionPad(!keyboardShown);
        }
    }

    public Editable getText() {
        return inputView.getText();
    }

    public void setText(int resid) {
        inputView.setText(resid);
    }

    public void setText(char[] text, int start, int len) {
        inputView.setText(text, start, len);
    }

    public void setText(int resid, TextView.BufferType type) {
        inputView.setText(resid, type);
    }

    public void setText(CharSequence text) {
        inputView.setText(text);
    }

    public void setEmotionEventListener(InputPanelListener inputViewClickListener) {
        this.inputViewClickListener = inputViewClickListener;
    }
}
