/*
 * Horizontal button that shows text with an optional loading view to its left, plus a spacer that
 * appears only when both are visible. The constructor inflates the fixed layout, records how many
 * children that produced, installs a ZanProgressBar as the default left view, then applies the XML
 * attributes. Any children declared inside the button in XML are moved into the left container on
 * the next measure, replacing the progress bar. Two enums choose the color and text size, and
 * their property setters push the resources to the background, text view and progress bar.
 */
package com.youzan.retail.ui.widget

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.youzan.retail.ui.R

class LoadingButton : LinearLayout {

    /**
     * Last text given through setText or android:text; setDisplayText on its own changes only what
     * is shown, not this value.
     */
    private var text: String? = ""

    /**
     * Initializers skip the setter, so the PHONE_NORMAL default takes effect only once it is
     * assigned, which the constructor does.
     */
    var colorStyle: ColorStyle = ColorStyle.PHONE_NORMAL
        set(value) {
            field = value
            setBackgroundResource(colorStyle.backgroundRes)
            setTextColor(ContextCompat.getColorStateList(context, colorStyle.textColorRes))
            // The ?. skips the progress bar while it is null; the constructor creates it before
            // reading attributes so these colors reach it.
            progressBar?.cycleColor = ContextCompat.getColor(context, colorStyle.cycleColorRes)
            progressBar?.progressColor = ContextCompat.getColor(context, colorStyle.progressColorRes)
        }

    /**
     * PAD_BIG is only the declared default; integer styles from XML or setTextSizeStyle map to
     * PHONE_BIG or PHONE_SMALL.
     */
    var textSizeStyle: TextSizeStyle = TextSizeStyle.PAD_BIG
        set(value) {
            field = value
            val textSize = resources.getDimensionPixelSize(textSizeStyle.textSizeRes).toFloat()
            zan_button_text_view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        }

    /**
     * Child count right after inflation; any child at or past this index was declared inside the
     * button in XML and is moved by onMeasure.
     */
    private var leftViewIndex: Int = 0
    private var progressBar: ZanProgressBar? = null


    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        LayoutInflater.from(context).inflate(R.layout.yzwidget_loading_button, this)
        leftViewIndex = childCount

        val progressBar = ZanProgressBar(context)
        val size = progressBar.context.resources.getDimension(R.dimen.dp_16).toInt()
        val lp = FrameLayout.LayoutParams(size, size)
        progressBar.time = 1000
        // Clears what the inflated layout put in the container, so the progress bar becomes its
        // only child.
        left_view_container.removeAllViews()
        left_view_container.addView(progressBar, lp)
        this.progressBar = progressBar

        // When attrs is null every read falls back to its default: PHONE_NORMAL, PHONE_BIG, no
        // text and the loading view hidden.
        context.obtainStyledAttributes(attrs, R.styleable.yzwidget_LoadingButton)?.apply {

            // Codes 0 to 3 select the PHONE color styles; any other value, such as 7, gives
            // PHONE_NORMAL.
            colorStyle = when (getInt(R.styleable.yzwidget_LoadingButton_yzwidget_style, 0)) {
                0 -> ColorStyle.PHONE_NORMAL
                1 -> ColorStyle.PHONE_NORMAL_STROKE
                2 -> ColorStyle.PHONE_SECONDARY
                3 -> ColorStyle.PHONE_SECONDARY_STROKE
                else -> ColorStyle.PHONE_NORMAL
            }

            textSizeStyle = when (getInt(R.styleable.yzwidget_LoadingButton_yzwidget_textSizeStyle, 0)) {
                0 -> TextSizeStyle.PHONE_BIG
                1 -> TextSizeStyle.PHONE_SMALL
                else -> TextSizeStyle.PHONE_BIG
            }

            text = getString(R.styleable.yzwidget_LoadingButton_android_text)
            setDisplayText(text)

            getString(R.styleable.yzwidget_LoadingButton_yzwidget_loadingText)

            setLoadingVisible(getBoolean(R.styleable.yzwidget_LoadingButton_yzwidget_left_view_visible, false))

            // Runs after colorStyle so an explicit android:textColor overrides the style's color;
            // when it is absent the null list is ignored and the style color stays.
            setTextColor(getColorStateList(R.styleable.yzwidget_LoadingButton_android_textColor))

            recycle()
        }
    }

    private fun setLeftView(view: View) {
        left_view_container.removeAllViews()
        left_view_container.addView(view)
    }

    private fun setLoadingVisible(visible: Boolean) {
        left_view_container.visibility = if (visible) View.VISIBLE else View.GONE
        updateSpaceVisibility()
    }

    private fun setTextVisible(visible: Boolean) {
        zan_button_text_view.visibility = if (visible) View.VISIBLE else View.GONE
        updateSpaceVisibility()
    }

    /**
     * 设置显示的文案
     */
    fun setDisplayText(string: String?) {
        zan_button_text_view.text = string
    }

    fun setLoadingText(text: Int) {
        resources.getString(text)
    }

    fun setLoadingText(text: String?) {
    }

    fun setText(text: String?) {
        this.text = text
        setDisplayText(text)
    }

    fun setTextColor(tint: ColorStateList?) {
        if (null != tint) {
            zan_button_text_view.setTextColor(tint)
        }
    }

    fun setTextColor(color: Int) {
        zan_button_text_view.setTextColor(color)
    }

    fun setText(id: Int) {
        text = resources.getString(id)
        setDisplayText(text)
    }

    fun setTextSizeStyle(styleType: Int) {
        textSizeStyle = when (styleType) {
            0 -> TextSizeStyle.PHONE_BIG
            1 -> TextSizeStyle.PHONE_SMALL
            else -> TextSizeStyle.PHONE_BIG
        }
    }

    fun setColorStyle(colorType: Int) {
        colorStyle = when (colorType) {
            0 -> ColorStyle.PHONE_NORMAL
            1 -> ColorStyle.PHONE_NORMAL_STROKE
            2 -> ColorStyle.PHONE_SECONDARY
            3 -> ColorStyle.PHONE_SECONDARY_STROKE
            else -> ColorStyle.PHONE_NORMAL
        }
    }

    /**
     * Does not call super, so this view's selected state never changes.
     */
    override fun setSelected(selected: Boolean) {
        // 选中状态不作用于此按钮
    }

    /**
     * Also passes the flag to the text view so its color state list can show the disabled color.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        zan_button_text_view.isEnabled = enabled
    }

    /**
     * INVISIBLE still counts as present here; only GONE on either view hides the spacer.
     */
    fun updateSpaceVisibility() {
        if (zan_button_text_view.visibility != View.GONE && left_view_container.visibility != View.GONE) {
            space.visibility = View.VISIBLE
        } else {
            space.visibility = View.GONE
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Example: inflation left 3 children, so leftViewIndex is 3; one XML child makes
        // childCount 4, and that child is detached and placed in the left container. Only the
        // first extra child is kept and the rest are removed.
        if (childCount > leftViewIndex) {
            val loadingView = getChildAt(leftViewIndex)
            removeViews(leftViewIndex, childCount - leftViewIndex)
            setLeftView(loadingView)
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Minimum heights are raised to this pass's result, so later passes never measure smaller,
        // for example after the loading view is hidden.
        minimumHeight = measuredHeight
        left_view_container.minimumHeight = left_view_container.measuredHeight
    }

    /**
     * The leading number is not stored; the when blocks above map integers to styles. PAD entries
     * use the same resources as their PHONE counterparts.
     */
    enum class ColorStyle(type: Int, val backgroundRes: Int, val textColorRes: Int, val progressColorRes: Int, val cycleColorRes: Int) {

        PHONE_NORMAL(0, R.drawable.yzwidget_btn_solid_corner_dsb4, R.color.yzwidget_color_text_n0, R.color.yzwidget_base_w, R.color.yzwidget_alpha_24_white),
        PHONE_NORMAL_STROKE(1, R.drawable.yzwidget_btn_stroke_dsb4, R.color.yzwidget_color_text_dsb4, R.color.yzwidget_base_mc4, R.color.yzwidget_base_mc2),
        /*手机端次要色底色*/
        PHONE_SECONDARY(2, R.drawable.yzwidget_btn_solid_corner_dsb5, R.color.yzwidget_color_text_dsb5, R.color.yzwidget_base_w, R.color.yzwidget_alpha_16_black),
        /*手机端次要色描边*/
        PHONE_SECONDARY_STROKE(3, R.drawable.yzwidget_btn_stroke_dsb5, R.color.yzwidget_color_text_dsb5, R.color.yzwidget_base_w, R.color.yzwidget_alpha_16_black),

        PAD_NORMAL(0, R.drawable.yzwidget_btn_solid_corner_dsb4, R.color.yzwidget_color_text_n0, R.color.yzwidget_base_w, R.color.yzwidget_alpha_24_white),
        PAD_NORMAL_STROKE(1, R.drawable.yzwidget_btn_stroke_dsb4, R.color.yzwidget_color_text_dsb4, R.color.yzwidget_base_mc4, R.color.yzwidget_base_mc2),
        PAD_SECONDARY(2, R.drawable.yzwidget_btn_solid_corner_dsb5, R.color.yzwidget_color_text_dsb5, R.color.yzwidget_base_w, R.color.yzwidget_alpha_16_black),
        PAD_SECONDARY_STROKE(3, R.drawable.yzwidget_btn_stroke_dsb5, R.color.yzwidget_color_text_dsb5, R.color.yzwidget_base_w, R.color.yzwidget_alpha_16_black)

    }

    enum class TextSizeStyle(val textSizeRes: Int) {

        /*手机端大字体*/
        PHONE_BIG(R.dimen.sp_16),
        /*手机端小字体*/
        PHONE_SMALL(R.dimen.sp_12),
        /* PAD端大字体*/
        PAD_BIG(R.dimen.sp_17),
        /* PAD端小字体*/
        PAD_SMALL(R.dimen.sp_13),

    }
}
