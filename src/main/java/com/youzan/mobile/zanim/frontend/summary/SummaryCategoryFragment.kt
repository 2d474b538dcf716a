/*
 * Lets the user pick leaf categories from a tree. The tree is shown one level at a time in a
 * RecyclerView, and a section tab strip follows the current path. Chosen ids and display names
 * live in two parallel lists. These are seeded from the fragment arguments and mirrored as chip
 * views in categoryContainer, each chip tagged with its id. The presenter is scoped to the parent
 * fragment: its LiveData fills the root level, and confirm pops the back stack and hands it copies
 * of the two lists.
 */
package com.youzan.mobile.zanim.frontend.summary

import android.content.Context
import android.os.Bundle
import android.text.TextPaint
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.widget.ContentLoadingProgressBar
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView

import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.view.SectionTabLayout
import com.youzan.mobile.zanim.frontend.view.list.ItemHolder
import com.youzan.mobile.zanim.model.summary.Category

class SummaryCategoryFragment : Fragment(), SectionTabLayout.SectionChangedListener {

    private lateinit var progressBar: ContentLoadingProgressBar
    private lateinit var emptyView: View
    private lateinit var contentView: View
    private lateinit var recyclerView: RecyclerView
    private lateinit var section: SectionTabLayout
    private lateinit var presenter: SummaryCategoryPresenter
    private lateinit var closeBtn: View
    private lateinit var confirmBtn: View
    private lateinit var categoryContainer: LinearLayout

    /**
     * selectedIds and selectedNames are parallel, so index i of one always belongs to index i of
     * the other; every add and remove below touches both together to keep this.
     */
    private val selectedIds = mutableListOf<Long>()
    private val selectedNames = mutableListOf<String>()

    private val adapter = CategoryAdapter()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // With no arguments both lists stay empty; when arguments exist, both keys must be present
        // or the !! throws.
        val args = arguments ?: return
        val ids = args.getLongArray("selectedIds")
        val names = args.getStringArrayList("selectedNames")
        selectedIds.clear()
        selectedIds.addAll(ids!!.toList())
        selectedNames.clear()
        selectedNames.addAll(names!!)
    }

    override fun onChanged(t: Any?) {
        // The section layout hands back the category list of the tapped section
        if (t == null) {
            return
        }
        @Suppress("UNCHECKED_CAST")
        t as List<Category>
        // Collects positions whose id is already chosen so the adapter shows them checked, e.g.
        // chosen ids [5] against ids [3, 5, 7] gives [1].
        val selected = ArrayList<Int>()
        for ((p, c) in t.withIndex()) {
            if (selectedIds.contains(c.id)) {
                selected.add(p)
            }
        }
        adapter.setup(t.map { ItemHolder(it) }, selected)
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.zanim_session_summary_select_category,
            container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Returns before any view is wired when there is no parent fragment, because the presenter
        // is looked up from the parent.
        val parent = parentFragment ?: return
        categoryContainer = view.findViewById(R.id.zanim_summary_category_container)
        section = view.findViewById(R.id.section_layout)
        section.setSectionChangedListener(this)

        progressBar = view.findViewById(R.id.progressbar)
        emptyView = view.findViewById(R.id.layout_empty)
        contentView = view.findViewById(R.id.layout_content)
        recyclerView = view.findViewById(R.id.recyclerview)
        recyclerView.setHasFixedSize(true)
        closeBtn = view.findViewById(R.id.close)
        closeBtn.setOnClickListener {
            fragmentManager?.popBackStack()
        }
        confirmBtn = view.findViewById(R.id.confirm)
        confirmBtn.setOnClickListener {
            fragmentManager?.apply {
                popBackStack()
                // Copies are handed over so later edits to the fragment's lists do not change what
                // the presenter received.
                presenter.performSelect(ArrayList(selectedIds), ArrayList(selectedNames))
            }
        }

        presenter = ViewModelProviders.of(parent)
            .get(SummaryCategoryPresenter::class.java)
        // A null or empty list shows the empty view; otherwise the section strip is popped and the
        // new root list pushed before the adapter is rebuilt with current selections marked.
        presenter.categoryListData.observe(this, Observer { reloadCategories ->
            progressBar.hide()
            if (reloadCategories == null || reloadCategories.isEmpty()) {
                contentView.visibility = View.GONE
                emptyView.visibility = View.VISIBLE
            } else {
                contentView.visibility = View.VISIBLE
                emptyView.visibility = View.GONE
                section.pop()
                section.push(reloadCategories)
                val selected = ArrayList<Int>()
                for ((p, c) in reloadCategories.withIndex()) {
                    if (selectedIds.contains(c.id)) {
                        selected.add(p)
                    }
                }
                adapter.setup(reloadCategories.map {
                    ItemHolder(it)
                }, selected)
            }
        })

        // Fetches only when the presenter holds no value yet, so a recreated view reuses the list
        // already loaded in the parent-scoped presenter.
        if (null == presenter.categoryListData.value) {
            progressBar.show()
            presenter.fetchCategories()
        }

        // Unselecting removes the chip whose tag matches the item and returns true, or returns
        // false when no chip matches. Selecting an item with children drills into them and returns
        // false, so the parent itself is not marked. A leaf is refused once three ids are held;
        // otherwise it is added.
        adapter.onItemClickedListener = (object :
            SummaryAdapter.OnItemSelectChangedLister<Category> {
            override fun onItemSelected(holder: SummaryAdapter.ViewHolder<Category>,
                                        selected: Boolean): Boolean {
                val item = holder.item
                val itemTitle = item.title
                if (!selected) {
                    for (p in 0 until categoryContainer.childCount) {
                        val selectedView = categoryContainer.getChildAt(p)
                        // Chip tags are always the Long ids set in appendSelectView(id, name).
                        val extra = selectedView.tag as Long
                        if (extra == item.id) {
                            val categoryId = selectedView.tag as Long
                            removeListSelection(categoryId)
                            categoryContainer.removeViewAt(p)
                            if (categoryContainer.childCount == 0) {
                                categoryContainer.visibility = View.GONE
                            }
                            return true
                        }
                    }
                    return false
                }
                val children = item.children
                if (children.isNotEmpty()) {
                    // The last tab is relabelled with the tapped title and the children pushed as
                    // a new level, so the strip shows the path taken.
                    section.replaceLast(itemTitle)
                    section.push(children)
                    val selected = ArrayList<Int>()
                    for ((p, c) in children.withIndex()) {
                        if (selectedIds.contains(c.id)) {
                            selected.add(p)
                        }
                    }
                    adapter.setup(children.map {
                        ItemHolder(it)
                    }, selected)
                    return false
                }
                // The limit is checked before adding, so picks made here never raise the count
                // above three.
                if (selectedIds.size >= 3) {
                    Toast.makeText(context, R.string.zanim_choose_category_less_than_four,
                        Toast.LENGTH_SHORT)
                        .show()
                    return false
                }
                appendSelectView(item)
                return true
            }
        })

        // Rebuilds chips for the ids passed in arguments, in their stored order, pairing each id
        // with the name at the same index.
        if (selectedIds.isNotEmpty()) {
            for ((p, id) in selectedIds.withIndex()) {
                appendSelectView(id, selectedNames[p])
            }
        }
        recyclerView.adapter = adapter
    }

    /**
     * Handles a chip's close button: the button's parent is the chip, whose tag is the id. The id
     * is removed from both lists. The loop does not break, so the last adapter position with that
     * id is deselected, and only when the item is on the level now shown. Finally the chip is
     * removed and the container hidden once empty.
     */
    private val deselectAction = object : View.OnClickListener {
        override fun onClick(v: View) {
            val parentView = v.parent as View
            val tag = parentView.tag as Long
            val items = adapter.items
            removeListSelection(tag)
            var index = -1
            for ((p, i) in items.withIndex()) {
                if (i.item.id == tag) {
                    index = p
                }
            }
            if (index >= 0) {
                adapter.deselect(index)
            }
            categoryContainer.removeView(parentView)
            if (categoryContainer.childCount == 0) {
                categoryContainer.visibility = View.GONE
            }
        }
    }

    /**
     * The id must be in selectedIds: indexOf gives -1 otherwise and removeAt then throws.
     */
    private fun removeListSelection(categoryId: Long) {
        val idx = selectedIds.indexOf(categoryId)
        selectedIds.removeAt(idx)
        selectedNames.removeAt(idx)
    }

    private fun appendSelectView(id: Long, name: String) {
        val view = layoutInflater.inflate(R.layout.zanim_settled_category,
            categoryContainer, false)
        view.findViewById<View>(R.id.close).setOnClickListener(deselectAction)
        view.tag = id
        val textView = view.findViewById<TextView>(R.id.title)
        textView.text = name
        categoryContainer.visibility = View.VISIBLE
        categoryContainer.addView(view)
    }

    /**
     * Builds a path label by walking from the item up through its parents. Each title is
     * ellipsized to 40 pixels with a default TextPaint, then the list is reversed so the root
     * comes first. For root "A", child "B" and leaf "C" this yields "A / B / C".
     */
    private fun appendSelectView(item: Category) {
        val categoryNames = mutableListOf<CharSequence>()
        val textPaint = TextPaint()
        var category: Category? = item
        while (null != category) {
            val ellipsize = TextUtils.ellipsize(category.title,
                textPaint, 40.0f, TextUtils.TruncateAt.END)
            categoryNames.add(ellipsize)
            category = category.parent
            if (null == category) {
                break
            }
        }
        categoryNames.reverse()
        val allCategoryName = TextUtils.join(" / ", categoryNames)
        appendSelectView(
            item.id,
            allCategoryName
        )
        // Recorded after the chip is made, and the stored name is the joined path, so the chip
        // text and the names sent on confirm match.
        selectedIds.add(item.id)
        selectedNames.add(allCategoryName)
    }
}
