/*
 * Builds the pages of an item-detail wizard inside a ViewPager and binds their widgets to the
 * document line held by the hosting activity. The init block decides once which pages exist: the
 * main page always, then attributes, batches and serial numbers depending on the item and the
 * document. instantiateItem inflates each page and hands it to an inner tab class that fills it
 * and registers listeners. Those listeners write user edits straight into dialog.documentDetail,
 * so every tab edits the same shared object. A quantity edit on the main page calls
 * quantityChanged, which rebuilds any serial number page already inflated so that its line count
 * follows the new quantity.
 */
package com.belberen.xdinventory.presentation.adapters

import android.app.Activity
import android.content.SharedPreferences
import android.preference.PreferenceManager
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.core.view.get
import androidx.viewpager.widget.PagerAdapter

import com.google.android.material.textfield.TextInputLayout
import com.belberen.xdinventory.R
import com.belberen.xdinventory.data.OfflineDataProvider
import com.belberen.xdinventory.presentation.activities.ScanActivity
import com.belberen.xdinventory.presentation.fragments.DocumentDetailWizardDialogFragmentToActivity
import com.belberen.xdinventory.presentation.fragments.DocumentDetailWizardInterface

import java.text.SimpleDateFormat
import java.util.Date

import kotlin.math.ceil

import pt.xd.xdmapi.entities.ItemBatch
import pt.xd.xdmapi.entities.ItemSerialNumber
import pt.xd.xdmapi.entities.MobileDocument
import pt.xd.xdmapi.entities.MobileItem
import pt.xd.xdmapi.utils.DateUtils
import pt.xd.xdmapi.utils.Device
import pt.xd.xdmapi.utils.Utils
import pt.xd.xdmapi.utils.round
import pt.xd.xdmapi.utils.toString
import pt.xd.xdmapi.utils.transformToDouble

/**
 * act must be a DocumentDetailWizardDialogFragmentToActivity, or the cast in the dialog field
 * throws ClassCastException during construction. mode is compared with ScanActivity.Mode.Editing
 * when the main page decides whether to show the quantity panel.
 */
class DocumentDetailInterfaceTabsAdapter(act: Activity, private val document : MobileDocument, itemId : String, private val mode : Int) : PagerAdapter(), DocumentDetailWizardInterface {

    /**
     * Ordered list of (page kind, title); the pager position is the index into this list, and
     * views is kept the same length so both lists share the same indices.
     */
    private val pages = ArrayList<Pair<Int,String>>()
    /**
     * One dd/MM/yyyy formatter, used to prefill batch dates and passed to DateUtils, so shown and
     * parsed dates use the same pattern.
     */
    private val simpleDateFormat = SimpleDateFormat("dd/MM/yyyy")

    /**
     * Page kinds stored as the first half of each pages entry. instantiateItem switches on the
     * kind and not on the position, because optional pages shift positions: an item with batches
     * but no attributes has BATCHES at position 1.
     */
    object Pages{
        const val MAIN = 0
        const val ATTRIBUTES = 1
        const val BATCHES = 2
        const val SERIAL_NUMBERS = 3
    }

    /**
     * Selects which panel showIn reveals and wires on the main page.
     */
    object ViewId{
        const val QUANTITY = 0
        const val PRICE = 1
    }

    /**
     * Supplies the layout inflater, strings, documentDetail and the goTo/goToNextPage navigation
     * used by every tab.
     */
    private val dialog = act as DocumentDetailWizardDialogFragmentToActivity
    private val dataProvider = OfflineDataProvider(act)
    private val prefs : SharedPreferences = PreferenceManager.getDefaultSharedPreferences(act)
    /**
     * Set in the init block and never null afterwards, which is why the rest of the class reads it
     * with !!.
     */
    private var item : MobileItem? = null
    /**
     * One slot per page, null until that page is instantiated; quantityChanged searches it for the
     * serial number page root.
     */
    private val views = ArrayList<ViewGroup?>()

    override fun getCount(): Int {
        return pages.size
    }

    override fun getPageTitle(position: Int): CharSequence {
        return pages[position].second
    }

    /**
     * Assigned only when the batch page is instantiated, and replaced each time it is; reading it
     * earlier throws UninitializedPropertyAccessException.
     */
    lateinit var batchTab : BatchTab private set

    /**
     * Inflates the page for the kind stored at this position, records its root in views and lets
     * the matching tab class populate it. The tab objects are not kept, except the BatchTab, so
     * their state lives only in the listeners they register.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val inflater = dialog.layoutInflater

        val viewId = pages[position].first

        val displayView : ViewGroup

        when (viewId) {

            Pages.ATTRIBUTES -> {
                displayView = inflater.inflate(R.layout.items_attributes_tabs, container, false) as ViewGroup
                // Kept so quantityChanged can find page roots later; the slot already exists
                // because init added a null per page.
                views[position] = displayView
                AttributesTab(displayView)
            }

            Pages.BATCHES -> {
                displayView = inflater.inflate(R.layout.items_batches_tabs, container, false) as ViewGroup
                views[position] = displayView
                batchTab = BatchTab(displayView)
            }

            Pages.MAIN -> {
                displayView = inflater.inflate(R.layout.items_tabs2, container, false) as ViewGroup
                views[position] = displayView
                MainTab(displayView, mode)
            }

            Pages.SERIAL_NUMBERS -> {
                displayView = inflater.inflate(R.layout.items_serialnumbers_tabs, container, false) as ViewGroup
                views[position] = displayView
                SerialNumberTab(displayView)
            }

            else -> {
                // Same as MAIN; reached only by a kind that the init block never adds.
                displayView = inflater.inflate(R.layout.items_tabs2, container, false) as ViewGroup
                views[position] = displayView
                MainTab(displayView, mode)
            }

        }

        // The PagerAdapter contract requires the page to be added to the container here; the
        // returned view is the key that isViewFromObject compares by identity.
        container.addView(displayView)

        return displayView
    }

    /**
     * Read once when the adapter is built, so a preference change takes effect only with a new
     * adapter. It is declared above init because Kotlin runs property initializers and init blocks
     * in textual order, and this ordering keeps the value ready before any page is created.
     */
    private val auditedEnabled = prefs.getBoolean("pref_key_audited", false)

    /**
     * Builds pages and views in step. It runs after pages, views, dataProvider and item are
     * initialised, since they are all declared above it.
     */
    init{
        var tabTitle: String?

        item = dataProvider.getItem(itemId)
        // Falls back to a bare MobileItem when the item is not stored offline, so later code can
        // still use item!!.
        if (item == null) item = MobileItem(itemId, null)

        tabTitle = act.getString(R.string.item)
        pages.add(Pair(Pages.MAIN, tabTitle))
        // Every added page also adds a null slot, keeping views.size equal to pages.size.
        views.add(null)

        if (item!!.attributes != null && item!!.attributes!!.size != 0) {
            tabTitle = act.getString(R.string.attributes)
            pages.add(Pair(Pages.ATTRIBUTES, tabTitle))
            views.add(null)
        }

        if (item!!.batchType != null) {
            // The batch page appears only when the item has a batch type and that type reports
            // itself compatible with this document.
            if (item!!.batchType!!.isCompatibleWith(document)) {
                tabTitle = act.getString(R.string.batches)
                pages.add(Pair(Pages.BATCHES, tabTitle))
                views.add(null)
            }
        }

        //Garantir que os SNs é sempre definido no final
        if (item!!.serialNumberType != null) {
            // Serial numbers are added last, so when present they are always the final page.
            tabTitle = act.getString(R.string.serialnumber)
            pages.add(Pair(Pages.SERIAL_NUMBERS, tabTitle))
            views.add(null)
        }


    }


    /**
     * Edits the batches of dialog.documentDetail, one inflated line per ItemBatch. Each line's
     * listeners capture its list position, which is why removing a line rebuilds all lines instead
     * of deleting one view.
     */
    inner class BatchTab(private val view : ViewGroup){

        /**
         * Line whose scan icon was last tapped; setBatchInputByBarcodeScan writes the scanned code
         * into that line.
         */
        private var batchInputPosition: Int = 0
        private val batchesContainer = view.findViewById<ViewGroup>(R.id.batchesContainer)
        /**
         * Captured once; the tab keeps editing this object even if the activity later points
         * documentDetail elsewhere.
         */
        private val detail = dialog.documentDetail!!
        /**
         * Same list object as detail.batches, so additions and removals here change the document
         * line directly.
         */
        private val itemBatches : ArrayList<ItemBatch>?
        private val batchType = item!!.batchType
        private val dateUtils = DateUtils(dialog.getString(R.string.date_mask_format), simpleDateFormat)

        //region Build fragment views
        private fun build(){
            //Remove all views
            batchesContainer.removeAllViews()
            buildLine(0).findViewById<View>(R.id.batchInput).requestFocus()
            // Builds the remaining existing batches in order, so each container child index equals
            // its list position.
            if (detail.batches!!.size > 1){
                for (index in 1 until detail.batches!!.size) buildLine(index)
            }
        }

        /**
         * The button listener is registered before batches is made non-null, but it only runs on a
         * later click, by which time the list exists.
         */
        init {
            view.findViewById<View>(R.id.additionalBatchButton).setOnClickListener {
                //Verificar se ainda há espaço para inserção de novos lotes
                if (detail.batchSum < detail.quantity) {
                    // A new line goes at index batches.size, so buildLine appends a fresh batch
                    // for the quantity still unassigned.
                    buildLine(detail.batches!!.size).findViewById<View>(R.id.batchInput).requestFocus()
                }else{
                    Toast.makeText(dialog, R.string.batcherror4, Toast.LENGTH_LONG).show()
                }
            }
             // Creates the list if the document line has none, so build and buildLine can rely on
             // it being non-null.
             if (detail.batches == null){
                detail.batches = ArrayList()
            }
            itemBatches = detail.batches
            build()
        }


        //Build a batch line and return the view related for it
        private fun buildLine(position: Int) : View{
            val line = dialog.layoutInflater.inflate(R.layout.items_batches_template2_tabs, view, false) as RelativeLayout
            // Creates a batch only when position is at or past the end of the list; callers pass
            // positions in order, so at most one is appended per call.
            if (itemBatches!!.size <= position){
                val newBatch = ItemBatch()
                newBatch.keyId = ""
                newBatch.batchTypeId = batchType!!.id
                newBatch.batchType = batchType
                if (position == 0){
                    // The first batch starts with the whole line quantity, for example 10.
                    newBatch.quantity = dialog.documentDetail!!.quantity
                }else{
                    // Later batches take what is left; with quantity 10 and batchSum 6, the new
                    // batch gets 4.
                    newBatch.quantity = dialog.documentDetail!!.quantity - dialog.documentDetail!!.batchSum
                }
                itemBatches.add(newBatch)
            }

            // Existing batches are shown with their stored values instead of being replaced.
            val batch = itemBatches[position]

            // region Editboxs
            val batchInput = line.findViewById<TextInputLayout>(R.id.batchInput)
            // Opens the scanner and remembers this line so the scan result lands in the right
            // field.
            batchInput.setEndIconOnClickListener {
                com.belberen.xdinventory.utils.Utils.openScanner(dialog)
                batchInputPosition = position
            }
            // Tags the line with its list position.
            line.tag = position

            // The watcher is added before setText below, so the initial fill also runs it, writing
            // the same keyId back and calling batchChanged.
            batchInput.editText!!.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(editable: Editable) {
                    batch.keyId = editable.toString()
                    batchChanged()
                }
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            })


            // Fills the field with the stored key, which is an empty string for new batches.
            batchInput.editText!!.setText(batch.keyId)
            // Lines are numbered from 1 in the hint: position 1 shows suffix 2.
            batchInput.hint = "${dialog.getString(R.string.batch)} " +  (position + 1)

            val batchQuantityInput = line.findViewById<TextInputLayout>(R.id.batchQuantityInput)
            batchQuantityInput.editText!!.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(editable: Editable) {
                    val batches = dialog.documentDetail!!.batches
                    // Text that does not parse, including an empty field, counts as 0.0.
                    var quantity = 0.0
                    try {
                        quantity = editable.toString().toDouble()
                    } catch (e: Exception) {
                    }
                    // Writes through dialog.documentDetail.batches, which is the itemBatches list,
                    // at the position captured when this line was built.
                    batches!![position].quantity = quantity
                    batchChanged()
                }
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            })


            // A zero quantity leaves the field empty. Serial-numbered items pass 0 as the digits
            // argument of toString, others pass 2.
            if (batch.quantity != 0.0) {
                if (item!!.serialNumberType != null){
                    batchQuantityInput.editText!!.setText(batch.quantity.toString(0, false))
                }else{
                    batchQuantityInput.editText!!.setText(batch.quantity.toString(2, false))
                }
            }

        // The expiration date field exists only when the batch type has expiration dates;
        // otherwise it is hidden and batch.expirationDate is never written here.
        val batchExpirationDateInput = line.findViewById<TextInputLayout>(R.id.batchExpirationDateInput)
            if (!batchType!!.hasExpirationDate){
                batchExpirationDateInput.visibility = View.GONE
            }else{
                // Prefilled before the watcher is attached, so the stored date is shown without
                // being masked or re-parsed.
                if (batch.expirationDate != null) {
                    batchExpirationDateInput.editText!!.setText(simpleDateFormat.format(batch.expirationDate!!))
                }

                // Masking runs from onTextChanged; afterTextChanged is left empty.
                batchExpirationDateInput.editText!!.addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(dateEditable: Editable?) {

                    }
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                        // The lambda stores the parsed date on this line's batch, so setBatchDate
                        // does not need to know which date field it is editing.
                        setBatchDate(s!!, { date ->  batch.expirationDate = date }, batchExpirationDateInput)
                    }
                })

            }

            val batchProductionDate = line.findViewById<TextInputLayout>(R.id.batchProductionDate)
            // batchType is known non-null here because of the !! check on the expiration field
            // above.
            if (!batchType.hasProductionDate){
                batchProductionDate.visibility = View.GONE
            }else{
                if (batch.productionDate != null) {
                    batchProductionDate.editText!!.setText(simpleDateFormat.format(batch.productionDate!!))
                }
                batchProductionDate.editText!!.addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(s: Editable?) {
                    }

                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                        // Same masking path as the expiration date, but it stores into
                        // productionDate.
                        setBatchDate(s!!, {date -> batch.productionDate = date }, batchProductionDate
                        )                    }
                })

            }
            // endregion

        val removeButton = line.findViewById<View>(R.id.removeButton)

            // The first line has no remove button, so at least one batch line always remains.
            if (position == 0){
                removeButton.visibility = View.GONE
            }else{
                // Removal goes through removeLine, which rebuilds everything so that the positions
                // captured by the remaining lines are renumbered.
                removeButton.setOnClickListener{
                    removeLine(position)
                }
            }

            // Appended at the end, which keeps the child index equal to position, as
            // setBatchInputByBarcodeScan expects.
            batchesContainer.addView(line)
            return line
        }

        /**
         * Applies the date mask to typed text, stores the parsed date through commitAction and
         * writes the masked text back.
         */
        private fun setBatchDate(s: CharSequence, commitAction: (d : Date?) -> Unit, batchTextViewLayout: TextInputLayout){

            // When the mask helper returns null, the text is left as typed and no date is
            // committed.
            val result = dateUtils.dateMaskWatcher(s)

            if (result != null){

                val maskedDate = result.first

                val cursorPosition = result.second

                // The parsed value can be null and is committed as such, clearing any earlier date
                // on the batch.
                val date = dateUtils.parseDate(maskedDate)
                commitAction(date)

                val editText = batchTextViewLayout.editText!!

                // setText fires onTextChanged again, so setBatchDate runs once more on the already
                // masked text.
                editText.setText(maskedDate)

                // Keeps the cursor inside the text: with a masked length of 10 and a reported
                // position of 12, the cursor goes to 10.
                editText.setSelection(if (cursorPosition >= maskedDate.length) maskedDate.length else cursorPosition)

            }

        }

        /**
         * Uses batchInputPosition as a child index of the container, which matches because lines
         * are added in list order. Setting the text triggers the line's watcher, so the scanned
         * code also becomes the batch keyId.
         */
        fun setBatchInputByBarcodeScan(barcodeString: String) {
            batchesContainer[batchInputPosition].findViewById<TextInputLayout>(R.id.batchInput).editText!!.setText(barcodeString)
        }



        /**
         * Removes the batch from the document line, then rebuilds all lines from the list.
         */
        private fun removeLine(position: Int) {
            itemBatches!!.removeAt(position)
            build()
        }

        //endregion
    }

    /**
     * Builds one row per item attribute, each with a spinner of that attribute's values.
     * Selections are written into the matching entries of dialog.documentDetail.attributes.
     */
    inner class AttributesTab( view : ViewGroup){
        init {

            val attributesContainer = view.findViewById<ViewGroup>(R.id.attributesContainer)

            // Runs only when the attributes page exists, which the init block allows only when the
            // list is non-null and non-empty.
            item!!.attributes!!.forEach { attribute ->

                val attributeView = dialog.layoutInflater.inflate(R.layout.items_attributes_template_tabs, attributesContainer, false)

                // Each row is tagged with its attribute id.
                attributeView.tag = attribute.id

                attributeView.findViewById<TextView>(R.id.attributeText).text = attribute.name

                // Spinner entries use the same order as attribute.values, so a spinner position
                // indexes straight into that list.
                val collection = attribute.values!!.map { value -> value.value!! }

                val adapter = ArrayAdapter(dialog, R.layout.items_attributes_spinner_tabs, collection)
                adapter.setDropDownViewResource(R.layout.items_attributes_spinner_dropdown_tabs)

                val values = attributeView.findViewById<Spinner>(R.id.attributeValues)

                values.adapter = adapter

                values.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                    // Updates only detail entries whose itemAttributeId equals this attribute's
                    // id; if the detail has no attribute list, the choice is not recorded.
                    override fun onItemSelected(parentView: AdapterView<*>, selectedItemView: View, position: Int, id: Long) {
                        if (dialog.documentDetail!!.attributes != null) {
                            dialog.documentDetail!!.attributes!!.forEach { at ->
                                if (at.itemAttributeId == attribute.id) {
                                    // Stores the id of the chosen value, not its text.
                                    at.itemAttributeValueId = attribute.values!![position].id
                                }
                            }
                        }
                    }

                    override fun onNothingSelected(parentView: AdapterView<*>) {
                    }
                }

                // Preselects the stored value: for every detail entry of this attribute, the index
                // whose value id matches becomes the spinner selection. With no match the spinner
                // keeps its default position.
                if (dialog.documentDetail!!.attributes != null) {
                    dialog.documentDetail!!.attributes!!.forEach { at ->
                        for (i in 0 until attribute.values!!.size) {
                            val value = attribute.values!![i]
                            if (at.itemAttributeId == attribute.id) {
                                if (value.id == at.itemAttributeValueId) {
                                    values.setSelection(i)
                                }
                            }
                        }
                    }
                }

                attributesContainer.addView(attributeView)
            }

        }
    }

    /**
     * Inflates the on-screen keypad into the main page and routes its keys to whichever of the
     * quantity or price fields has focus.
     */
    private fun createSoftKeyboard(root: ViewGroup){
        // With attachToRoot set to true, inflate returns root itself, so the lookups below search
        // the whole page and find its quantity and price fields.
        val keyboardView = dialog.layoutInflater.inflate(R.layout.items_keyboard_tabs, root, true)

        val quantityTxt = keyboardView.findViewById<EditText>(R.id.quantityTxt)
        val priceTxt = keyboardView.findViewById<EditText>(R.id.priceTxt)

        // Shared by the ten digit buttons; the button's own text is the digit appended.
        val numberOnClick = View.OnClickListener { v ->
            if (quantityTxt.hasFocus()) {
                // When the whole text is selected, a digit replaces it: with "12" fully selected,
                // pressing 5 gives "5".
                if (quantityTxt.selectionEnd - quantityTxt.selectionStart == quantityTxt.text.length) {
                    quantityTxt.setText("")
                }
                quantityTxt.setText(((quantityTxt.text.toString()) + ((v as TextView).text)))
            }
            if (priceTxt.hasFocus()) {
                if (priceTxt.selectionEnd - priceTxt.selectionStart == priceTxt.text.length) {
                    priceTxt.setText("")
                }
                priceTxt.setText(((priceTxt.text.toString()) + ((v as TextView).text)))
            }
        }

        keyboardView.findViewById<View>(R.id.button1).setOnClickListener(numberOnClick)
        keyboardView.findViewById<View>(R.id.button2).setOnClickListener(numberOnClick)
        keyboardView.findViewById<View>(R.id.button3).setOnClickListener(numberOnClick)
        keyboardView.findViewById<View>(R.id.button4).setOnClickListener(numberOnClick)
        keyboardView.findViewById<View>(R.id.button5).setOnClickListener(numberOnClick)
        keyboardView.findViewById<View>(R.id.button6).setOnClickListener(numberOnClick)
        keyboardView.findViewById<View>(R.id.button7).setOnClickListener(numberOnClick)
        keyboardView.findViewById<View>(R.id.button8).setOnClickListener(numberOnClick)
        keyboardView.findViewById<View>(R.id.button9).setOnClickListener(numberOnClick)
        keyboardView.findViewById<View>(R.id.button0).setOnClickListener(numberOnClick)

        // Adds a decimal point only when the text has none, so "1.5" cannot become "1.5.".
        keyboardView.findViewById<View>(R.id.buttondot).setOnClickListener { v ->
            if (quantityTxt.hasFocus()) {
                // Serial-numbered quantities stay whole numbers, so for them the point key does
                // nothing in the quantity field.
                if (!quantityTxt.text.toString().contains(".")) {
                    //não permitir decimais para serial Number
                    if (item!!.serialNumberType == null) quantityTxt.setText(((quantityTxt.text.toString()) + ((v as TextView).text)))
                }
            }
            if (priceTxt.hasFocus()) {
                if (!priceTxt.text.toString().contains(".")) {
                    priceTxt.setText(((priceTxt.text.toString()) + ((v as TextView).text)))
                }
            }
        }

        // Backspace key: drops the last character; an empty field is left unchanged.
        keyboardView.findViewById<View>(R.id.buttonless).setOnClickListener {
            if (quantityTxt.hasFocus()) {
                if (quantityTxt.text.toString().length > 0) {
                    quantityTxt.setText(quantityTxt.text.toString().subSequence(0, quantityTxt.text.toString().length - 1))
                }
            }
            if (priceTxt.hasFocus()) {
                if (priceTxt.text.toString().length > 0) {
                    priceTxt.setText(priceTxt.text.toString().subSequence(0, priceTxt.text.toString().length - 1))
                }
            }
        }
    }

    /**
     * Decides which panels of the main page are shown, adds the keypad when at least one is shown,
     * and otherwise skips ahead in the wizard.
     */
    inner class MainTab(root: ViewGroup, mode: Int){

        init {
            var viewCount = 0

            // Quantity is shown unless the audited preference is on and the activity is not in
            // editing mode.
            if (!auditedEnabled || mode == ScanActivity.Mode.Editing) {
                showIn(dialog, root, ViewId.QUANTITY, item, document)
                viewCount++
            }

            // Only documents of type 2 show the price panel.
            if (document.type == 2){
                if (auditedEnabled) {
                    // With auditing on, price is shown only for a line that the data provider does
                    // not report as already in the document.
                    if (!dataProvider.isInDocument(dialog.documentDetail!!)) {
                        showIn(dialog, root, ViewId.PRICE, item, document)
                        viewCount++
                    }
                }else{
                    showIn(dialog, root, ViewId.PRICE, item, document)
                    viewCount++
                }
            }

            if (viewCount > 0){
                createSoftKeyboard(root)
            }else{
                // Nothing to edit on this page, so the dialog is sent to position 1.
                dialog.goTo(1)
            }

        }
    }

    //Build the view for quantity or price
    fun showIn(dialog : DocumentDetailWizardDialogFragmentToActivity, parent: ViewGroup, viewId : Int, item: MobileItem?, document: MobileDocument){
        // Reveals and wires either the quantity or the price panel of parent. Both read their
        // start value from dialog.documentDetail and write edits back to it through a TextWatcher
        // attached after the initial setText, so filling the field does not fire the watcher.
        when (viewId){

            ViewId.QUANTITY -> {

                //Display quantity view in main layout
                parent.findViewById<View>(R.id.quantity).visibility = View.VISIBLE

                //Save the quantity editbox as variable
                val quantity = parent.findViewById<EditText>(R.id.quantityTxt)

                //Change the input type and quantity mask if the item is serialnumber type
                if (item!!.serialNumberType != null) {
                    // Serial-numbered items take whole numbers only; toInt truncates, so a stored
                    // 3.7 shows as "3".
                    quantity.inputType = InputType.TYPE_CLASS_NUMBER
                    quantity.setText(dialog.documentDetail!!.quantity.toInt().toString())
                }else{
                    quantity.setText(dialog.documentDetail!!.quantity.toString(2, true))
                }

                // With a unit short name the label becomes the quantity text followed by the unit
                // in brackets; otherwise the layout's label stays.
                if (!item.unitOfSaleShortName.isNullOrEmpty()) parent.findViewById<TextView>(R.id.quantityLabel).text  = "${dialog.getString(R.string.quantity2)} (${item.unitOfSaleShortName})"

                //Save the buttons(+ and -) as variables
                val increaseButtonView = parent.findViewById<View>(R.id.increaseQtt)
                val decreaseButtonView = parent.findViewById<View>(R.id.decreaseQtt)

                //Call the keyboard for the quantity editbox
                Device.callKeyboard(dialog, quantity)

                //Set the event listeners for the buttons
                increaseButtonView.setOnClickListener{
                    // Adds 1 and rounds to 2 decimals: "2.5" becomes 3.5.
                    val quantityValue = (transformToDouble(quantity.text.toString()) + 1).round(2)
                    if (item.serialNumberType != null) {
                        quantity.setText(quantityValue.toInt().toString())
                    }else{
                        quantity.setText(quantityValue.toString(2, true))
                    }
                }
                decreaseButtonView.setOnClickListener{
                    val quantityValue = (transformToDouble(quantity.text.toString()) - 1).round(2)
                    // The minus button never takes the field to 0 or below: "1" would give 0, so
                    // the click is ignored.
                    if (quantityValue > 0) {
                        if (item.serialNumberType != null) {
                            quantity.setText(quantityValue.toInt().toString())
                        }else{
                            quantity.setText(quantityValue.toString(2, true))
                        }
                    }
                }

                //Set the event listener for the enter key
                quantity.setOnKeyListener { _, keyCode, event ->
                    if (event.action == KeyEvent.ACTION_DOWN) {
                        when (keyCode) {
                            KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER -> {
                                // Enter and D-pad center on key down move to the next page, except
                                // for type 2 documents, whose price field is on the same page. The
                                // key counts as handled in both cases.
                                if (document.type != 2)dialog.goToNextPage()
                                return@setOnKeyListener true
                            }
                        }
                    }
                    false
                }

                //Set the event listener for any alteration in the quantity editbox
                quantity.addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(editable: Editable) {
                        try {
                            // Any exception from parsing is swallowed, leaving the previous
                            // quantity in place, but quantityChanged still runs.
                            dialog.documentDetail!!.quantity = transformToDouble(quantity.text.toString())
                        } catch(e: Exception){
                        }
                        // Rebuilds the serial number lines so their count follows the new
                        // quantity.
                        quantityChanged()
                    }
                    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
                })
            }

            ViewId.PRICE -> {
                //Mostrar painel de inserir o price
                parent.findViewById<View>(R.id.price).visibility = View.VISIBLE

                //Guardar reference do edit text
                val price = parent.findViewById<EditText>(R.id.priceTxt)

                //Set value
                price.setText(dialog.documentDetail!!.price.toString())

                //Guardar reference dos botoes
                val increaseButtonView = parent.findViewById<View>(R.id.morePrice)
                val decreaseButtonView = parent.findViewById<View>(R.id.lessPrice)

                // Set the action on the buttons
                increaseButtonView.setOnClickListener {
                    // Price steps by 1 and rounds to 3 decimals: "1.25" becomes 2.25.
                    val priceValue = (transformToDouble(price.text.toString()) + 1).round(3)
                    price.setText(priceValue.toString())
                }

                decreaseButtonView.setOnClickListener {
                    val priceValue = (transformToDouble(price.text.toString()) - 1).round(3)
                    // As with quantity, the minus button will not set a price of 0 or below.
                    if (priceValue > 0) price.setText(priceValue.toString())
                }

                //enterkey on text edit
                price.setOnKeyListener { _, keyCode, event ->
                    if (event.action == KeyEvent.ACTION_DOWN) {
                        when (keyCode) {
                            KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER -> {
                                // Unlike the quantity field, enter here always moves to the next
                                // page.
                                dialog.goToNextPage()
                                return@setOnKeyListener true
                            }
                        }
                    }
                    false
                }

                price.addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(editable: Editable) {
                        try {
                            dialog.documentDetail!!.price = editable.toString().toDouble()
                        } catch(e: Exception){
                        }
                    }
                    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
                })

            }

        }
    }

    /**
     * Shows one group of identifier fields per unit of quantity and keeps detail.itemSerialNumbers
     * sized to match. quantityChanged builds a new instance on the same view, so the constructor
     * must clear and rebuild everything.
     */
    inner class SerialNumberTab(private val view : ViewGroup){

        private val serialNumberContainer : ViewGroup
        /**
         * Known non-null because the serial number page is created only when the item has a serial
         * number type.
         */
        private val serialNumberType = item!!.serialNumberType
        private val detail = dialog.documentDetail!!

        //numero de fields a serem mostrados
        private var identifierCount = 1

        init {

            // The same container is reused when quantityChanged rebuilds this tab, so its old
            // lines are removed first to avoid duplicates.
            serialNumberContainer = view.findViewById<ViewGroup>(R.id.serialNumbersContainer)

            serialNumberContainer.removeAllViews()

            // identifierCount is 1, 2 or 3 fields per serial number, depending on which extra
            // identifiers the type uses.
            if (serialNumberType!!.useIdentifier2) identifierCount++
            if (serialNumberType.useIdentifier3) identifierCount++

            if (detail.quantity > 100){
                // Quantities above 100 are cut to 100 in the document line, so at most 100 serial
                // number groups are built.
                Toast.makeText(dialog, R.string.quantitylimited, Toast.LENGTH_SHORT).show()
                detail.quantity = 100.0
            }

            //Serial number a inserir
            if (detail.itemSerialNumbers == null){
                // A line with no serial numbers gets an empty list, filled by buildLine.
                detail.itemSerialNumbers = ArrayList()
            }else{
                // Drops trailing entries beyond ceil(quantity): 5 entries with quantity 3 removes
                // indices 4 and 3. If the list is already short enough, the range is empty and
                // nothing is removed.
                for (index in (detail.itemSerialNumbers!!.size-1) downTo ceil(detail.quantity).toInt()){
                    detail.itemSerialNumbers!!.removeAt(index)
                }
            }
            // One group per whole unit, numbered from 1. A quantity of 2.5 builds 2 groups but
            // keeps 3 entries, and a quantity below 1 builds none.
            for (line in 1..(detail.quantity.toInt())){
                buildLine(line)
            }

        }

        /**
         * id is 1-based. The container and detail are looked up again here instead of using the
         * fields.
         */
        private fun buildLine(id: Int){
            val serialNumberContainer = view.findViewById<ViewGroup>(R.id.serialNumbersContainer)
            val detail = dialog.documentDetail!!

            //Inserir serialnumber vazio caso seja necessario
            if (detail.itemSerialNumbers!!.size < id){
                // Lines are built in order, so the list is at most one short and a single empty
                // serial number for this item fills the gap.
                detail.itemSerialNumbers!!.add(ItemSerialNumber(detail.itemId))
            }

            // Each field group edits this entry in place, so typed text goes straight into the
            // document line.
            val currentSerialNumber = detail.itemSerialNumbers!![id-1]

            // Inflates one input per identifier in use, in order 1, 2, 3, all added to the same
            // container.
            for (sn in 1..identifierCount) {

                val newLine = dialog.layoutInflater.inflate(R.layout.items_serialnumbers_template_tabs, serialNumberContainer, false)

                val currentInputLayout = newLine.findViewById<TextInputLayout>(R.id.serialNumberInput)

                // The batch key, if any, is shown in the hint so each serial number can be matched
                // to its batch.
                val relatedBatch = detail.getBatchForSerialNumber(id)

                when (sn){

                    1 ->{
                        // The hint joins the identifier name, the batch key when it is non-empty,
                        // and the 1-based number; with batch key L7 and id 3 it ends in "L7 - 3".
                        currentInputLayout.hint = "${serialNumberType!!.identifier1} - ${if (relatedBatch != null && relatedBatch.keyId!!.isNotEmpty()) "${relatedBatch.keyId!!} - " else ""}$id"

                        // Turns a null identifier into an empty string, so the stored value
                        // matches the empty field shown.
                        currentSerialNumber.identifier1 = currentSerialNumber.identifier1 ?: ""

                        currentInputLayout.editText!!.setText(currentSerialNumber.identifier1)
                        // Attached after setText, so only user edits, not the initial fill, write
                        // back into the serial number.
                        currentInputLayout.editText!!.addTextChangedListener(object : TextWatcher {
                            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                                currentSerialNumber.identifier1 = s.toString()
                            }

                            override fun afterTextChanged(s: Editable) {}

                            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                        })
                        with(currentInputLayout.layoutParams as LinearLayout.LayoutParams) {
                            // Only the first field of each group after the first gets a 15dp top
                            // margin, which visually separates the groups.
                            if (id > 1) setMargins(0, Utils.getDpSize(dialog, 15), 0, 0)
                        }
                        // A 10dp top padding is set on the first field of every group.
                        currentInputLayout.setPadding(0, Utils.getDpSize(dialog, 10), 0, 0)

                    }
                    2 ->{
                        currentInputLayout.hint = "${serialNumberType!!.identifier2} - ${if (relatedBatch != null && relatedBatch.keyId!!.isNotEmpty()) "${relatedBatch.keyId!!} - " else ""}$id"
                        currentSerialNumber.identifier2 = currentSerialNumber.identifier2 ?: ""

                        currentInputLayout.editText!!.setText(currentSerialNumber.identifier2)
                        currentInputLayout.editText!!.addTextChangedListener(object : TextWatcher {
                            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                                currentSerialNumber.identifier2 = s.toString()
                            }

                            override fun afterTextChanged(s: Editable) {}

                            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                        })
                    }
                    3 ->{
                        currentInputLayout.hint = "${serialNumberType!!.identifier3} - ${if (relatedBatch != null && relatedBatch.keyId!!.isNotEmpty()) "${relatedBatch.keyId!!} - " else ""}$id"
                        currentSerialNumber.identifier3 = currentSerialNumber.identifier3 ?: ""

                        currentInputLayout.editText!!.setText(currentSerialNumber.identifier3)
                        currentInputLayout.editText!!.addTextChangedListener(object : TextWatcher {
                            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                                currentSerialNumber.identifier3 = s.toString()
                            }
                            override fun afterTextChanged(s: Editable) {}

                            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                        })
                    }
                }

                // Fields are added in build order, so the container lists groups by id and
                // identifiers within each group.
                serialNumberContainer.addView(newLine)

            }
        }

    }

    /**
     * instantiateItem returns the page root as its key, so identity comparison is enough.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return obj === view
    }


    /**
     * Removes the page from the container; its views slot keeps the old root, which
     * quantityChanged may still find.
     */
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    /**
     * Called by the batch key and quantity watchers after every change; it does nothing here.
     */
    override fun batchChanged() {

    }

    /**
     * Runs after every quantity edit on the main page. It rebuilds serial numbers only when a
     * stored page root has the serialNumbersView id; a serial number page not yet instantiated is
     * built with the current quantity once it is.
     */
    override fun quantityChanged() {

        //Recreate serialnumberTab if needed
        val serialNumberTabView = views.findLast { it != null && it.id == R.id.serialNumbersView }
        // A new SerialNumberTab clears the container, trims or extends itemSerialNumbers and
        // rebuilds every line on the existing view.
        if (serialNumberTabView != null) SerialNumberTab(serialNumberTabView)
        return

    }

}
