/*
 * Binds a chat row that invites the customer to rate a conversation: whether the question was
 * settled, and a star score for satisfaction. setup reads the invitation config from the message
 * meta, shows the open parts, collects their record ids and asks getRecordList whether they were
 * already answered. If they were, fillContent shows the stored results read-only. Otherwise
 * initStarClick arms the stars, and the submit button builds EvaluationResult entries, sends them
 * through submitResult, then fetches the records again and renders them with fillContent. setup,
 * the click handlers and fillContent all share data, the record ids, starCount and selectedStarNo.
 */
package com.youzan.mobile.zanim.frontend.conversation.holder

import android.annotation.SuppressLint
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity
import com.youzan.mobile.zanim.frontend.conversation.model.EvaluationResult
import com.youzan.mobile.zanim.frontend.conversation.remote.response.EvaluationConfigResponse
import com.youzan.mobile.zanim.frontend.conversation.remote.response.EvaluationRecordListResponse
import com.youzan.mobile.zanim.frontend.conversation.remote.response.EvaluationSaveResponse

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

/**
 * CheckResult is suppressed because some Disposables from the subscriptions below are not kept.
 */
@SuppressLint("CheckResult")
class MessageInviteCommentViewHolder(view: View,
                                     private val submitResult: (List<EvaluationResult>) -> Observable<EvaluationSaveResponse>,
                                     private val getRecordList: (List<Long>) -> Observable<EvaluationRecordListResponse>
) : BaseViewHolder(view) {

    private lateinit var message: MessageEntity

    /**
     * Invitation config taken from the message. fillContent and the click handlers dereference it
     * with !!, so they rely on setup having found a non-null config.
     */
    private var data: EvaluationConfigResponse.Response? = null

    /**
     * Record ids of the open settle and satisfaction parts, kept as strings and parsed to Long
     * when sent. Null means that part is closed or absent, and submit then skips it.
     */
    private var questionRecordId: String? = null
    private var satisfactionRecordId: String? = null

    /**
     * Config entries that submit uses to look up replyKindId. setup does not clear them between
     * bindings.
     */
    private var questionSettleType: EvaluationConfigResponse.InviteType? = null
    private var satisfactionType: EvaluationConfigResponse.InviteType? = null

    /**
     * starCount is the number of stars in use, from getStarCount. STAR_COUNT is the number of star
     * views, so starCount must not exceed five.
     */
    private var starCount = 0
    private val STAR_COUNT = 5

    /**
     * Record lookup started in setup. It is disposed when the holder is bound again, so a late
     * response cannot fill a reused row.
     */
    private var recordDisposable: Disposable? = null

    private val submit: Button = view.findViewById(R.id.btn_submit)
    private val question: TextView = view.findViewById(R.id.question)
    private val settleGroup: RadioGroup = view.findViewById(R.id.question_settle_group)
    private val settleResult: TextView = view.findViewById(R.id.settle_result)
    private val settleRadio: RadioButton = view.findViewById(R.id.question_settled)
    private val unsettleRadio: RadioButton = view.findViewById(R.id.question_un_settle)
    private val questionSettleContainer: LinearLayout = view.findViewById(R.id.question_settle)
    private val serviceSatisfactionContainer: LinearLayout = view.findViewById(R.id.service_satisfaction)

    /**
     * star[i] pairs with shortComment[i]; both arrays are indexed by the zero-based star position.
     */
    private val star = arrayOf(
        view.findViewById<ImageView>(R.id.star1),
        view.findViewById<ImageView>(R.id.star2),
        view.findViewById<ImageView>(R.id.star3),
        view.findViewById<ImageView>(R.id.star4),
        view.findViewById<ImageView>(R.id.star5)
    )

    private val shortComment = arrayOf(
        view.findViewById<TextView>(R.id.comment_text1),
        view.findViewById<TextView>(R.id.comment_text2),
        view.findViewById<TextView>(R.id.comment_text3),
        view.findViewById<TextView>(R.id.comment_text4),
        view.findViewById<TextView>(R.id.comment_text5)
    )

    /**
     * Zero-based index of the clicked star. -1 means no star is chosen, which submit rejects with
     * a toast.
     */
    private var selectedStarNo = -1

    /**
     * Shows stored answers read-only. It hides the radio group, writes the question text from the
     * chosen answer and paints the stars up to the mark. It then hides the submit button and
     * disables star clicks.
     */
    fun fillContent(list: List<EvaluationRecordListResponse.Record>) {
        settleGroup.visibility = View.GONE
        settleResult.visibility = View.VISIBLE
        list.forEach {
            if (it.type == "1") {
                settleResult.visibility = View.VISIBLE
                // Whether the question was settled is decided by comparing rankString to a fixed
                // literal. The first two answers of the first config entry hold the settled and
                // unsettled texts.
                val settled = it.rankString == "解决"
                question.text = data!!.inviteTypeList!![0].answerList[if (settled) 0 else 1].answerContent
                settleResult.text = if (settled) "解决了" else "未解决"
            }
            if (it.type == "2") {
                // The mark is the first character of rankString read as a digit. For example, "4"
                // gives mark 4, which lights stars 0 to 3.
                val mark = it.rankString!![0].toString().toInt()
                // The type 2 answers are ordered from the highest mark down: the highest mark maps
                // to index 0 and mark 1 to the last index.
                if (data!!.inviteTypeList!!.size > 1) {
                    val answers = data!!.inviteTypeList!![1].answerList
                    question.text = answers[answers.size - mark].answerContent
                }
                for (i in 0 until STAR_COUNT) {
                    if (i <= mark - 1) {
                        star[i].setImageResource(R.drawable.zanim_ic_star_selected)
                    } else {
                        star[i].setImageResource(R.drawable.zanim_ic_star_un_select)
                    }
                }
                // Only the comment under the chosen star is shown. With five answers and mark 4,
                // that is shortComment[3] with the text of answerList[1].
                if (data!!.inviteTypeList!!.size > 1) {
                    for (i in 0 until STAR_COUNT) {
                        if (i == mark - 1) {
                            shortComment[i].visibility = View.VISIBLE
                            shortComment[i].text = data!!.inviteTypeList!![1].answerList[data!!.inviteTypeList!![1].answerList.size - 1 - i].answerDesc
                        } else {
                            shortComment[i].visibility = View.GONE
                        }
                    }
                }
            }
        }
        submit.visibility = View.GONE
        star.forEach {
            it.isClickable = false
        }
    }

    /**
     * Returns the answer count of the first open type 2 entry as the star count, or 1 when there
     * is none.
     */
    private fun getStarCount(response: EvaluationConfigResponse.Response): Int {
        response.inviteTypeList!!.forEach {
            if (it.type == 2 && !it.isClose) {
                return it.answerList.size
            }
        }
        return 1
    }

    /**
     * Puts the row in answering mode and attaches a listener to each of the first starCount stars.
     * Clicking star i records it in selectedStarNo, lights stars 0 to i and shows only
     * shortComment[i].
     */
    fun initStarClick() {
        settleGroup.visibility = View.VISIBLE
        submit.visibility = View.VISIBLE
        settleResult.visibility = View.GONE
        for (i in 0 until starCount) {
            star[i].setImageResource(R.drawable.zanim_ic_star_un_select)
            shortComment[i].visibility = View.GONE
        }
        for (i in 0 until starCount) {
            star[i].setOnClickListener {
                selectedStarNo = i
                for (it in 0 until STAR_COUNT) {
                    if (it <= i) {
                        star[it].setImageResource(R.drawable.zanim_ic_star_selected)
                    } else {
                        star[it].setImageResource(R.drawable.zanim_ic_star_un_select)
                    }
                }
                // Short comment texts need a second config entry. Its answers run from highest to
                // lowest, so star i reads answerList[size - 1 - i].
                if (data!!.inviteTypeList!!.size > 1) {
                    for (it in 0 until STAR_COUNT) {
                        if (it == i) {
                            shortComment[i].visibility = View.VISIBLE
                            shortComment[i].text = data!!.inviteTypeList!![1].answerList[data!!.inviteTypeList!![1].answerList.size - 1 - i].answerDesc
                        } else {
                            shortComment[it].visibility = View.GONE
                        }
                    }
                }
            }
        }
    }

    override fun setup(message: MessageEntity) {
        this.message = message
        // Disposing first and resetting the answer state keep a reused holder from acting on the
        // previous message's lookup or choices.
        recordDisposable?.dispose()
        selectedStarNo = -1
        questionRecordId = null
        satisfactionRecordId = null
        // A missing or mismatched payload leaves data null, so the row returns early.
        data = message.meta["CONTENT_DATA"] as? EvaluationConfigResponse.Response
        // No config, or a config without invite types, leaves the row as laid out and makes no
        // record lookup.
        if (data == null) return
        if (data!!.inviteTypeList == null) return
        settleGroup.visibility = View.VISIBLE
        settleResult.visibility = View.GONE
        // The config's question is placed into the localized title template.
        question.text = String.format(itemView.context.getString(R.string.zanim_invite_comment_title), data!!.question)
        val recordIds = arrayListOf<Long>()
        // Type 1 is the settle question and type 2 is the star rating. A closed entry hides its
        // container and adds no record id.
        data!!.inviteTypeList!!.forEach {
            if (it.type == 1) {
                questionSettleContainer.visibility = if (it.isClose) View.GONE else View.VISIBLE
                if (!it.isClose) {
                    questionRecordId = it.recordId!!
                    questionSettleType = it
                    recordIds.add(questionRecordId!!.toLong())
                }
            }
            if (it.type == 2) {
                serviceSatisfactionContainer.visibility = if (it.isClose) View.GONE else View.VISIBLE
                if (!it.isClose) {
                    satisfactionRecordId = it.recordId!!
                    starCount = getStarCount(data!!)
                    recordIds.add(satisfactionRecordId!!.toLong())
                    // Stars beyond starCount are hidden, so a three-answer rating shows three
                    // stars.
                    for (i in 0 until STAR_COUNT) {
                        if (i < starCount) {
                            star[i].visibility = View.VISIBLE
                        } else {
                            star[i].visibility = View.GONE
                        }
                    }
                    satisfactionType = it
                }
            }
        }
        // The first record's isReply is taken as the state of the whole invitation. Answered rows
        // are shown read-only; the others become editable.
        recordDisposable = getRecordList(recordIds).doOnSubscribe { }.subscribe({response ->
            val isReply = response.list[0].isReply!!
            if (isReply) {
                fillContent(response.list)
            } else {
                initStarClick()
                submit.setOnClickListener {
                    val questionRecord = EvaluationResult()
                    val satisfactionRecord = EvaluationResult()
                    val records = arrayListOf<EvaluationResult>()
                    // Each open part must be answered before anything is sent. A missing answer
                    // shows a toast and ends the click without a request.
                    if (questionRecordId != null) {
                        if (!settleRadio.isChecked && !unsettleRadio.isChecked) {
                            Toast.makeText(itemView.context, R.string.zanim_have_not_comment, Toast.LENGTH_LONG).show()
                            return@setOnClickListener
                        }
                        questionRecord.recordId = questionRecordId!!.toLong()
                        // Settled maps to the first answer's replyKindId, and unsettled maps to
                        // the second.
                        val kindId = if (settleRadio.isChecked) {
                            questionSettleType!!.answerList[0].replyKindId!!.toLong()
                        } else {
                            questionSettleType!!.answerList[1].replyKindId!!.toLong()
                        }
                        questionRecord.replyKindId = kindId
                        records.add(questionRecord)
                    }
                    if (satisfactionRecordId != null) {
                        if (selectedStarNo < 0) {
                            Toast.makeText(itemView.context, R.string.zanim_have_not_comment, Toast.LENGTH_LONG).show()
                            return@setOnClickListener
                        }
                        satisfactionRecord.recordId = satisfactionRecordId!!.toLong()
                        // Converts the zero-based star index to the reversed answer order. For
                        // example, with five answers selectedStarNo 4 maps to answerList[0].
                        val kindId = satisfactionType!!.answerList[satisfactionType!!.answerList.size - 1 - selectedStarNo].replyKindId!!.toLong()
                        satisfactionRecord.replyKindId = kindId
                        records.add(satisfactionRecord)
                    }
                    // A false result is filtered out, so the row stays editable. On success the
                    // records are fetched again and shown read-only. An error from either call
                    // shows its message in a toast.
                    submitResult(records).doOnSubscribe { }
                            .filter { it.result }
                            .flatMap { getRecordList(recordIds) }
                            .subscribe({
                                fillContent(it.list)
                            }, {
                                Toast.makeText(itemView.context, it.message, Toast.LENGTH_LONG).show()
                            })

                }
            }
        }, {
        })
    }

    override fun showTime(visibility: Boolean) {
    }

}
