/*
 * Shows a session-summary form inside a parent dialog fragment: a note field with a live character
 * counter, a row that opens a category picker, and submit and close buttons. A presenter scoped to
 * the parent fragment holds the selected categories, a progress flag and a submit signal as
 * observable data. The fragment seeds that presenter from its arguments or a per-consult cache on
 * attach, then observes it once the view exists. Selections are cached by consult id on every
 * change, and the cache is cleared when submit is pressed.
 */
package com.youzan.mobile.zanim.frontend.summary

import android.app.Application
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.youzan.mobile.zanim.R

class SummaryFragment : Fragment() {

  /**
   * Builds the presenter with the consult and conversation ids, which the no-argument default
   * factory cannot supply; any other class falls through to the default.
   */
  class SummaryPresenterFactory(
      val app: Application,
      val consultId: Long,
      val conversationId: String)
    : ViewModelProvider.NewInstanceFactory() {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {

      return if (modelClass == SummaryCategoryPresenter::class.java) {
        SummaryCategoryPresenter(app, consultId, conversationId) as T
      } else {
        super.create(modelClass)
      }
    }
  }

  inner class CounterWatcher : TextWatcher {

    override fun afterTextChanged(s: Editable) {
      // Displays the current length over 100, e.g. "37/100"; it only reports the length and does
      // not limit input.
      counterText.text = "${s.length}/100"
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }
  }

  private lateinit var presenter: SummaryCategoryPresenter

  private lateinit var noteEdit: EditText

  private lateinit var counterText: TextView

  private lateinit var categoryPicker: View

  private lateinit var submitBtn: View

  private lateinit var closeBtn: View

  private lateinit var selectedTextView: TextView

  private lateinit var progressBar: ProgressBar

  override fun onAttach(context: Context) {
    super.onAttach(context)
    // Scoping the presenter to the parent fragment keeps one instance across child fragment
    // replacements under that parent; onViewCreated relies on it being set here.
    val fragment = parentFragment ?: return
    val activity = activity ?: return
    val args = arguments ?: return
    val consultId = args.getLong("KEY_CONSULT_ID")
    val conversationId = args.getString("KEY_CONVERSATION_ID")

    presenter = ViewModelProviders
        .of(fragment, SummaryPresenterFactory(activity.application, consultId, conversationId))
        .get(SummaryCategoryPresenter::class.java)
    args.getBundle("KEY_CATEGORY")?.let {
      var ids = it.getLongArray("selectedIds")
      var names = it.getStringArrayList("selectedNames")

      // If the arguments carry an empty selection, the cached selection for this consult is used;
      // only a non-empty pair of ids and names is pushed to the presenter.
      if (ids.isEmpty() || names.isEmpty()) {
        val cacheBundle = CategoryStorage.load(presenter.consultId)
        ids = cacheBundle?.getLongArray("selectedIds") ?: longArrayOf()
        names = cacheBundle?.getStringArrayList("selectedNames") ?: arrayListOf()
      }
      if (ids.isNotEmpty() && names.isNotEmpty()) {
        presenter.performSelect(ids.toList(), names)
      }
    }
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                            savedInstanceState: Bundle?): View? {
    return inflater.inflate(R.layout.zanim_session_summary, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    val args = arguments ?: return
    noteEdit = view.findViewById(R.id.note_edit)
    counterText = view.findViewById(R.id.tv_counter)
    categoryPicker = view.findViewById(R.id.view_pick_category)
    submitBtn = view.findViewById(R.id.btn_submit)
    closeBtn = view.findViewById(R.id.close)
    selectedTextView = view.findViewById(R.id.tv_selected)
    progressBar = view.findViewById(R.id.progressbar)

    noteEdit.addTextChangedListener(CounterWatcher())
    closeBtn.setOnClickListener {
      val dialog = parentFragment as? DialogFragment
      dialog?.dismiss()
    }

    categoryPicker.setOnClickListener {
      val manager = fragmentManager ?: return@setOnClickListener
      // The picker receives the cached bundle as its arguments, so it opens with the last saved
      // selection; the back stack entry returns here on back.
      val bundle = CategoryStorage.load(consultId = presenter.consultId)
      manager.beginTransaction()
          .replace(R.id.content, SummaryCategoryFragment().apply {
            arguments = bundle
          })
          .addToBackStack("pick")
          .commit()
    }

    submitBtn.setOnClickListener {
      // The cache is cleared before validation, so even a rejected submit drops the cached
      // selection. Submitting needs a non-blank trimmed note or at least one id; a note of "  "
      // with no ids shows the toast.
      CategoryStorage.clear(presenter.consultId)
      val value = presenter.selectedData.value
      val ids = value?.getLongArray("selectedIds")
      if (TextUtils.isEmpty(noteEdit.text.trim().toString()) && (ids == null || ids.isEmpty())) {
        Toast.makeText(context, R.string.zanim_should_pick_a_category, Toast.LENGTH_LONG).show()
        return@setOnClickListener
      }
      presenter.updateConfig(ids?.toList() ?: arrayListOf(), noteEdit.text.trim().toString())
    }

    // Each new selection is cached and its names are shown one per line.
    presenter.selectedData.observe(viewLifecycleOwner, Observer { bundle ->
      bundle ?: return@Observer
      // cache bundle
      CategoryStorage.save(presenter.consultId, bundle)

      val namesStr = TextUtils.join("\n",
          bundle.getStringArrayList("selectedNames"))
      selectedTextView.text = namesStr
    })

    presenter.showProgress.observe(viewLifecycleOwner, Observer {
      it ?: return@Observer
      if (it) {
        progressBar.visibility = View.VISIBLE
      } else {
        progressBar.visibility = View.GONE
      }
    })

    // Any emission closes the parent dialog; the value itself is ignored.
    presenter.submitCommand.observe(viewLifecycleOwner, Observer {
      val dialog = parentFragment as? DialogFragment
      dialog?.dismiss()
    })

    // The remark comes from the same category bundle, which this line requires to be present.
    val remark = args.getBundle("KEY_CATEGORY")!!.getString("remark")
    noteEdit.setText(remark)
  }
}
