/*
 * Shows a list of subtitle entries as RecyclerView rows, each with its 1-based number, text and
 * time range, and edits them through a bottom sheet. Every bind writes the row's 1-based position
 * back into the entry's index, and deleting from the sheet removes items[index - 1], so the two
 * must stay in step. The sheet fills eight time fields from the entry's timeRange, pads them, and
 * on save writes the time and text back into the same entry object before rebinding every row.
 * Dragging rows reorders the list and renumbers the rows it passed over. Binding also stores the
 * list in SrtFileUtils.subtitleBits and reads SrtFileUtils.invalidRowIndexes.
 */
package app.srt.editor

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.textfield.TextInputEditText
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView
import com.norverix.subtitlecreator.MainActivity.SrtBitsDataFormat
import com.norverix.subtitlecreator.R

import app.srt.SrtFileUtils
import kotlin.jvm.internal.Ref
import unnamed.SrtItemClickListener

class SrtAdapter(@JvmField var items: MutableList<SrtBitsDataFormat?>, @JvmField val context: Context) : RecyclerView.Adapter<SrtAdapter.ItemHolder>(),
    FastScrollRecyclerView.SectionedAdapter, SwipeHost {

    /**
     * Created lazily, on first access; it hands SwipeCallback this adapter, all four
     * ItemTouchHelper direction flags and 0.
     */
    val itemTouchHelper by lazy { ItemTouchHelper(SwipeCallback(this, ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.START or ItemTouchHelper.END , 0 ))}

    /**
     * Resets the row's colours on every bind, because a recycled holder can still carry the
     * highlight or warning background of the row it showed before.
     */
    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        
        // A new helper is made per bind and also handed to the row's click listener, so both act
        // on this holder.
        var helper = HighlightAction(this, holder)

        //Highlight the item if it is updated
        if(items[position]?.timeRange != "") {
            helper.highlight()
        }

        // pos is the 1-based row number: position 0 is shown as "1" and stored as the entry's
        // index, which the delete action later turns back into a list slot.
        var pos = position + 1


        holder.indexView.text = "$pos"
        holder.textView.text = items[position]?.srtBit
        holder.timeView.text = items[position]?.timeRange

        holder.indexView.setTextColor(Color.BLACK)
        holder.textView.setTextColor(Color.BLACK)
        holder.timeView.setTextColor(Color.BLACK)
        holder.row.setBackgroundColor(context.resources.getColor(R.color.whiteSmoke))

        holder.gotoButton.visibility = View.INVISIBLE

        //Index needs to be edited
        items[position]?.index = "$pos"

        
        // This call comes after the black-and-whiteSmoke reset, so nothing the reset sets can
        // override it. A null entry also gets here, since its timeRange is null and null is not
        // "".
        if(items[position]?.timeRange != "") {
            helper.highlight()
        }
        
        
        // The listener captures the bind-time position, which stays correct only while rows are
        // rebound after each move or removal.
        holder.row.setOnClickListener(SubtitleEditClickListener(this, position, helper, holder))

        // Stores the adapter's list in SrtFileUtils on every bind.
        SrtFileUtils.subtitleBits = items

        // Rows whose 1-based position is in invalidRowIndexes get the warning background. This is
        // set after the reset so the reset does not overwrite it.
        if(SrtFileUtils.invalidRowIndexes.size != 0) {
            // Matches against pos, not position, so index 3 in invalidRowIndexes marks the third
            // row (position 2).
            for(index in SrtFileUtils.invalidRowIndexes) {
                if (index == pos) {
                    holder.row.setBackgroundColor(context.resources.getColor(R.color.colorWarning))
                }
            }
        }



        // Both buttons share one listener type and differ only by the first argument; the
        // bind-time position is passed as well.
        holder.gotoButton.setOnClickListener(
            SrtItemClickListener(0, position, this)
        )
        holder.editButton.setOnClickListener(
            SrtItemClickListener(1, position, this)
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        // attachToRoot is false because the RecyclerView adds the row view itself.
        val li = LayoutInflater.from(parent.context).inflate(R.layout.recyler_view_srt_file_layout, parent, false)
        return ItemHolder(li)
    }


    /**
     * Text for the fast-scroll bubble: position 41 shows "42", matching the number in the row.
     */
    override fun getSectionName(position: Int): String {
        return String.format("%d", position + 1)
    }


    /**
     * Both arguments default to null so the framework can recreate the fragment without them; the
     * save and delete handlers then reach adapter through "!!".
     */
    class EditDialogFragment(val adapter: SrtAdapter? = null, var subtitle: SrtBitsDataFormat? = null) : BottomSheetDialogFragment(){
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
            // A sheet that the framework restores after the activity is recreated has no adapter
            // or row to edit, so it closes.
            if (adapter == null) dismiss()
            val view = inflater.inflate(R.layout.dialog_edit_srt_bit, container, false)

            // Each field sits in an ObjectRef so that the save handler and ClearTimeListener read
            // the same eight holders that are filled here.
            var h1 = Ref.ObjectRef<EditText>()
            h1.element = view?.findViewById(R.id.h1)

            var h2 = Ref.ObjectRef<EditText>()
            h2.element = view?.findViewById(R.id.h2)

            var m1 = Ref.ObjectRef<EditText>()
            m1.element = view?.findViewById(R.id.m1)

            var m2 = Ref.ObjectRef<EditText>()
            m2.element = view?.findViewById(R.id.m2)

            var s1 = Ref.ObjectRef<EditText>()
            s1.element = view?.findViewById(R.id.s1)

            var s2 = Ref.ObjectRef<EditText>()
            s2.element = view?.findViewById(R.id.s2)

            var ms1 = Ref.ObjectRef<EditText>()
            ms1.element = view?.findViewById(R.id.ms1)

            var ms2 = Ref.ObjectRef<EditText>()
            ms2.element = view?.findViewById(R.id.ms2)


            // Offsets assume the form "HH:MM:SS,mmm --> HH:MM:SS,mmm", e.g. "00:01:02,345 -->
            // 00:01:05,000": 0-2 "00", 3-5 "01", 6-8 "02", 9-12 "345", then 17-19, 20-22, 23-25
            // and 26-29 for the end time. A shorter timeRange, blank or a start alone, leaves the
            // fields it lacks empty.
            h1.element?.text = Editable.Factory.getInstance().newEditable("${subtitle?.timeRange?.take(2)}")
            m1.element?.text = Editable.Factory.getInstance().newEditable("${subtitle?.timeRange?.drop(3)?.take(2)}")
            s1.element?.text = Editable.Factory.getInstance().newEditable("${subtitle?.timeRange?.drop(6)?.take(2)}")
            ms1.element?.text = Editable.Factory.getInstance().newEditable("${subtitle?.timeRange?.drop(9)?.take(3)}")
            h2.element?.text = Editable.Factory.getInstance().newEditable("${subtitle?.timeRange?.drop(17)?.take(2)}")
            m2.element?.text = Editable.Factory.getInstance().newEditable("${subtitle?.timeRange?.drop(20)?.take(2)}")
            s2.element?.text = Editable.Factory.getInstance().newEditable("${subtitle?.timeRange?.drop(23)?.take(2)}")
            ms2.element?.text = Editable.Factory.getInstance().newEditable("${subtitle?.timeRange?.drop(26)?.take(3)}")

            // A watcher per field pads the value when the field loses focus, e.g. "7" becomes
            // "07". The "!!" throws if the layout lacks the id.
            h1.element?.addTextChangedListener(ZeroPadWatcher(h1.element!!))
            h2.element?.addTextChangedListener(ZeroPadWatcher(h2.element!!))

            m1.element?.addTextChangedListener(ZeroPadWatcher(m1.element!!))
            m2.element?.addTextChangedListener(ZeroPadWatcher(m2.element!!))

            s1.element?.addTextChangedListener(ZeroPadWatcher(s1.element!!))
            s2.element?.addTextChangedListener(ZeroPadWatcher(s2.element!!))

            ms1.element?.addTextChangedListener(ZeroPadWatcher(ms1.element!!))
            ms2.element?.addTextChangedListener(ZeroPadWatcher(ms2.element!!))

            // With a null subtitle, or a null index or srtBit, the string template puts the text
            // "null" into the field.
            view?.findViewById<TextView>(R.id.id_dialog_edit_index)?.text = Editable.Factory.getInstance().newEditable("${subtitle?.index}")
            view?.findViewById<EditText>(R.id.id_dialog_edit_text_value)?.text = Editable.Factory.getInstance().newEditable("${subtitle?.srtBit}")

            view?.findViewById<ImageView>(R.id.id_dialog_edit_cancel)?.setOnClickListener(DialogActionListener(0, this))
            view?.findViewById<TextView>(R.id.idClearTimeRange)?.setOnClickListener(

                ClearTimeListener(h1, m1, s1, ms1,h2, m2, s2, ms2)
            )

            // Save writes straight into the subtitle object held in the adapter's list, so no copy
            // has to be put back.
            view?.findViewById<Button>(R.id.id_dialog_edit_save)?.setOnClickListener(object : View.OnClickListener{
                override fun onClick(view: View?) {
                    val req = listOf(h1, m1, s1, ms1,h2, m2, s2, ms2)


                    // Only when all eight fields are empty is the time range cleared; if only some
                    // are empty, padField turns each empty one into zeros.
                    if(req.all { it.element!!.text.isEmpty() }) {
                        //Means Clear Time is selected
                        subtitle?.timeRange = ""
                    }
                    else if (subtitle != null) {
                        //Else we will concatenate the time

                        val h1 = padField(h1.element!!)
                        val m1 = padField(m1.element!!)
                        val s1 = padField(s1.element!!)
                        val ms1 = padField(ms1.element!!)

                        val h2 = padField(h2.element!!)
                        val m2 = padField(m2.element!!)
                        val s2 = padField(s2.element!!)
                        val ms2 = padField(ms2.element!!)

                        // Example: h1 "1", m1 "2", s1 "", ms1 "45" and end fields "0", "5", "3",
                        // "7" give "01:02:00,045 --> 00:05:03,007".
                        subtitle?.timeRange = "${h1}:${m1}:${s1},${ms1} --> ${h2}:${m2}:${s2},${ms2}"
                    }



                    // Reads the text from the fragment's own view; the click's view parameter is
                    // the button.
                    subtitle?.srtBit = requireView().findViewById<TextInputEditText>(
                        R.id.id_dialog_edit_text_value).text.toString()
                    // A full rebind renumbers every index and reapplies the colours, so an edited
                    // time range is shown at once.
                    adapter!!.notifyDataSetChanged()
                    this@EditDialogFragment.dismiss()
                }
            })
            view?.findViewById<Button>(R.id.id_dialog_edit_delete)?.setOnClickListener(DialogActionListener(1, this))
            return view
        }


        /**
         * Builds the stored value from the field's current text. Millisecond fields become three
         * digits: "5" → "005", "45" → "045", while an empty or over-long value becomes "000".
         * Other fields become two: "" → "00" and "7" → "07", while three or more digits are kept
         * as typed.
         */
        private fun padField(field: EditText) : String {
            var padded = ""
            when {
                field.id == R.id.ms1 || field.id == R.id.ms2 -> {
                    padded = when {
                        field.text.toString().length == 3 -> {
                            field.text.toString()
                        }
                        field.text.toString().length == 2 -> {
                            "0${field.text.toString()}"
                        }
                        field.text.toString().length == 1 -> {
                            "00${field.text.toString()}"
                        }
                        else -> {
                            "000"
                        }
                    }
                }
                else -> {
                    padded = when {
                    field.text.toString().length == 2 -> {
                        field.text.toString()
                    }
                    field.text.toString().length < 2 -> {
                        if(field.text.toString().length == 1) "0${field.text.toString()}" else "00"
                    }
                    else -> field.text.toString()
                    }
                }
            }

            return padded
        }

        /**
         * action selects what a click does: 0 cancels, 1 deletes, and any other value does nothing.
         */
        class DialogActionListener(val action: Int, val fragment: EditDialogFragment) : View.OnClickListener {
            override fun onClick(v: View?) {
                when(action) {
                    0 -> {
                        //Cancel
                        fragment.dismiss()
                    }
                    // Delete turns the entry's 1-based index into a list slot: index "3" removes
                    // items[2]. A non-numeric index makes toInt() throw, and a null subtitle
                    // throws NullPointerException.
                    1 -> {
                        //Delete
                        var subtitle = fragment.subtitle ?: throw NullPointerException()
                        (fragment.adapter!!).items.removeAt(subtitle.index.toInt() - 1)
                        // All rows are rebound because every row after the removed one moves up by
                        // one and needs a new index and new listeners.
                        fragment.adapter!!.notifyDataSetChanged()
                        fragment.dismiss()
                    }
                }
            }
        }

        /**
         * Empties the eight fields; if they are all still empty when save is pressed, the entry's
         * time range becomes "".
         */
        class ClearTimeListener(val h1: Ref.ObjectRef<EditText>,
                                val m1: Ref.ObjectRef<EditText>,
                                val s1: Ref.ObjectRef<EditText>,
                                val ms1: Ref.ObjectRef<EditText>,
                                val h2: Ref.ObjectRef<EditText>,
                                val m2: Ref.ObjectRef<EditText>,
                                val s2: Ref.ObjectRef<EditText>,
                                val ms2: Ref.ObjectRef<EditText>) : View.OnClickListener
        {

            override fun onClick(v: View?) {
                val req = listOf(h1, m1, s1, ms1,h2, m2, s2, ms2)
                for(field in req) {
                    field.element?.setText(Editable.Factory.getInstance().newEditable(""))
                }
            }
        }


        /**
         * Empty override; cancelling by back press or an outside touch leaves the entry unchanged,
         * since only the save button writes to it.
         */
        override fun onCancel(dialog: DialogInterface) {

        }

        override fun onDestroyView() {
            super.onDestroyView()
        }

        /**
         * Gives the bottom sheet the style named here instead of the default one.
         */
        override fun getTheme(): Int {
            return R.style.BottomSheetDialogStyleRoundedOrCut
        }

        
    }

    /**
     * Moves a dragged row. The indexes of the rows between the two positions follow the new order,
     * and those rows are rebound (with a payload, so the dragged row keeps its view) so that their
     * shown index and click listeners match their new positions.
     */
    override fun onItemMove(fromPosition: Int, toPosition: Int): Boolean {
        // After removeAt the later items shift down, so add(toPosition) leaves the moved item
        // exactly at toPosition: moving 1 to 4 in [a,b,c,d,e] gives [a,c,d,e,b].
        items.add(toPosition, items.removeAt(fromPosition))
        val first = minOf(fromPosition, toPosition)
        val last = maxOf(fromPosition, toPosition)
        // Only rows between the two positions change place, so only their indexes are rewritten:
        // moving 1 to 4 sets positions 1 to 4 to "2" through "5".
        for (position in first..last) {
            items[position]?.index = "${position + 1}"
        }
        notifyItemMoved(fromPosition, toPosition)
        notifyItemRangeChanged(first, last - first + 1, "index")
        return true
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Looks each row view up once, when the holder is created, so binding does no view lookups.
     */
    class ItemHolder(view: View) : RecyclerView.ViewHolder(view) {
        @JvmField val row = itemView.findViewById<ConstraintLayout>(R.id.id_recycler_view_srt_file_layout)
        @JvmField val indexView = itemView.findViewById<TextView>(R.id.id_index)
        @JvmField val textView = itemView.findViewById<TextView>(R.id.id_text_value)
        @JvmField val timeView = itemView.findViewById<TextView>(R.id.id_time_range)
        
        
        val editButton = itemView.findViewById<ImageButton>(R.id.id_edit_srt_bit)
        @JvmField val gotoButton = itemView.findViewById<ImageButton>(R.id.id_goto_play_time)
        
    }

    /**
     * Pads an edited time field when focus leaves it. Each text change installs a fresh focus
     * listener that pads the Editable from that change.
     */
    class ZeroPadWatcher(private val view: EditText) : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            // This replaces any earlier focus listener on the field, so only the listener from the
            // latest change runs.
            view.onFocusChangeListener = object : View.OnFocusChangeListener {
                override fun onFocusChange(v: View?, hasFocus: Boolean) {
                    if(!hasFocus) {
                        var padded = ""
                        when {
                            view.id == R.id.ms1 || view.id  == R.id.ms2 -> {
                                padded = when {
                                    // Three digits are left alone; "5" becomes "005", and an empty
                                    // or longer value becomes "000".
                                    s!!.length == 3 -> {
                                        return
                                    }
                                    s.length == 2 -> {
                                        "0${s}"
                                    }
                                    s.length == 1 -> {
                                        "00${s}"
                                    }
                                    else -> {
                                        "000"
                                    }
                                }
                                view.text = Editable.Factory.getInstance().newEditable("${padded}")
                            }
                            else -> {
                                padded = when {
                                    // Two or three digits are left alone; "7" becomes "07", and an
                                    // empty or four-or-more-digit value becomes "00".
                                    s!!.length == 2 -> {
                                        return
                                    }
                                    s.length == 3 -> {
                                        return
                                    }
                                    s.length == 1 -> {
                                        "0${s}"
                                    }
                                    else -> {
                                        "00"
                                    }
                                }
                                view.text = Editable.Factory.getInstance().newEditable("${padded}")
                            }
                        }


                    }
                }
            }
        }


        /**
         * Empty; all the work happens in afterTextChanged.
         */
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }


        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }
    }


    
}
