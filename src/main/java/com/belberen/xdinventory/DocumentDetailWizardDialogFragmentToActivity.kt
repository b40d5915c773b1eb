/*
 * Hosts a wizard fragment that edits one line of a document and returns the edited line to the
 * caller as an activity result. onCreate reads the mode, the document and an optional line from
 * the launching intent. It hands mode, document id, operation and item id to the fragment as
 * arguments, then wires the bottom buttons to paging, deletion and closing. close(true) checks the
 * line's batches and serial numbers, both within the line and against other lines of the same item
 * in document, and sets RESULT_OK only when every check passes. Deletion returns the line with
 * quantity zero; back, a long press and close(false) finish without a result.
 */
package com.belberen.xdinventory

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import com.belberen.xdinventory.databinding.DocumentDetailWizardDialogBinding
import com.belberen.xdinventory.presentation.activities.ScanActivity
import com.belberen.xdinventory.presentation.fragments.DocumentDetailWizardFragmentFragmentToActivity
import pt.xd.xdmapi.entities.MobileDocument
import pt.xd.xdmapi.entities.MobileDocumentDetail
import pt.xd.xdmapi.utils.setTint

class DocumentDetailWizardDialogFragmentToActivity : FragmentActivity(),
    DocumentDetailFragmentToActivity {
    /**
     * Launch mode from the intent, defaulting to ScanActivity.Mode.Scanner; it is forwarded to the
     * fragment and echoed back in every result intent.
     */
    private var mode = 0
    /**
     * Whole document from the intent; close(true) scans its items to find clashes between this
     * line and other lines.
     */
    lateinit var document: MobileDocument
    private lateinit var binding: DocumentDetailWizardDialogBinding
    /**
     * Every navigation call is forwarded to this fragment; it is assigned in onCreate before any
     * click listener is set, so clicks never see it uninitialised.
     */
    private lateinit var wizardFragment: com.belberen.xdinventory.presentation.fragments.DocumentDetailFragmentToActivity
    /**
     * Line being edited; the safe cast leaves it null when the extra is absent or of another type,
     * and close(true) then returns without finishing.
     */
    var documentDetail: MobileDocumentDetail? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DocumentDetailWizardDialogBinding.inflate(layoutInflater)
        setContentView(binding.root)
        mode = intent.getIntExtra(PARAMETER_MODE, ScanActivity.Mode.Scanner)
        documentDetail =
            intent.getSerializableExtra(PARAMETER_DOCUMENT_DETAIL) as? MobileDocumentDetail
        // Hard cast: the launching intent must carry a document, otherwise onCreate throws.
        document = intent.getSerializableExtra(PARAMETER_DOCUMENT) as MobileDocument
        // Only Editing mode shows the delete button.
        if (mode == ScanActivity.Mode.Editing) {
            binding.button3.visibility = View.VISIBLE

        }

        val fragment = DocumentDetailWizardFragmentFragmentToActivity()
        val bundle = Bundle()
        bundle.putInt(PARAMETER_MODE, mode)
        bundle.putInt(PARAMETER_DOCUMENT_ID, document.id)
        // Operation falls back to 0 when the caller did not supply it; the item id is passed on
        // as-is and may be null.
        bundle.putInt(PARAMETER_OPERATION, intent.getIntExtra(PARAMETER_OPERATION, 0))
        bundle.putString(PARAMETER_ITEM_ID, intent.getStringExtra(PARAMETER_ITEM_ID))
        fragment.arguments = bundle
        wizardFragment = fragment
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.fragment, fragment)
            .commit()

        binding.button1.setOnClickListener {
            goToPreviousPage()
        }

        binding.button2.setOnClickListener {
            goToNextPage()
        }

        binding.button3.setOnClickListener {
            askToDelete()
        }

        // A long press on the back button always discards and closes; close() returns true so the
        // long click is consumed and no ordinary click follows.
        binding.button1.setOnLongClickListener {
            close()
        }
    }

    /**
     * Only the three VIEW_MODE constants change the buttons; any other value leaves them as they
     * are.
     */
    override fun updateWindowTo(mode: Int) {
        when(mode){
            VIEW_MODE_START -> {
                binding.button1txt.setText(R.string.close)
                binding.button1img.setImageResource(R.drawable.ic_close)
                binding.button1img.drawable.setTint(this, android.R.color.white)
                binding.button2txt.setText(R.string.continuee)
                binding.button2img.setImageResource(R.drawable.ic_forward_white_36dp)
            }
            VIEW_MODE_MIDDLE -> {
                binding.button1txt.setText(R.string.return_)
                binding.button1img.setImageResource(R.drawable.ic_arrow_back_white_36dp)
                binding.button2txt.setText(R.string.continuee)
                binding.button2img.setImageResource(R.drawable.ic_forward_white_36dp)
            }
            VIEW_MODE_END -> {
                binding.button1txt.setText(R.string.return_)
                binding.button1img.setImageResource(R.drawable.ic_arrow_back_white_36dp)
                binding.button2txt.setText(R.string.finish)
                binding.button2img.setImageResource(R.drawable.ic_done_white_36dp)
            }
        }
    }

    /**
     * These four methods only delegate to wizardFragment, so paging state lives entirely in the
     * fragment.
     */
    override fun goToPreviousPage() {
        wizardFragment.goToPreviousPage()
    }

    override fun goToNextPage() {
        wizardFragment.goToNextPage()
    }

    override fun goToLastPage() {
        wizardFragment.goToLastPage()
    }

    override fun goTo(page: Int) {
        wizardFragment.goTo(page)
    }

    /**
     * With save false this only finishes. With save true, each failed check shows a toast and
     * returns, leaving the screen open for correction; the result is set only after all checks
     * pass.
     */
    override fun close(save: Boolean){
        if(save){
            if (documentDetail == null) return
            // Batch totals must match the line quantity exactly, compared as doubles: with
            // quantity 5.0, batches summing 6.0 give batcherror1 and 4.0 give batcherror2.
            if(documentDetail!!.batches != null && documentDetail!!.batches!!.size > 0){
                if(documentDetail!!.batchSum > documentDetail!!.quantity){
                    Toast.makeText(this, R.string.batcherror1, Toast.LENGTH_LONG).show()
                    return
                }
                if(documentDetail!!.batchSum < documentDetail!!.quantity){
                    Toast.makeText(this, R.string.batcherror2, Toast.LENGTH_LONG).show()
                    return
                }
                // A batch with non-zero quantity must have a non-empty key; zero-quantity batches
                // may stay empty.
                for(batch in documentDetail!!.batches!!){
                    if(batch.quantity != 0.0 && batch.keyId!!.isEmpty()){
                        Toast.makeText(this, R.string.batcherror3, Toast.LENGTH_LONG).show()
                        return
                    }
                }
                // Pairwise check for repeated keys within the line; it compares keyId alone, so
                // two entries sharing a key block saving whatever their quantities.
                for(index in documentDetail!!.batches!!.indices){
                    for(index2 in (index + 1) until documentDetail!!.batches!!.size){
                        if(documentDetail!!.batches!!.get(index).keyId == documentDetail!!.batches!!.get(index2).keyId){
                            Toast.makeText(this, R.string.batcherror5, Toast.LENGTH_LONG).show()
                            return
                        }
                    }
                }
            }
            if(documentDetail!!.itemSerialNumbers != null){
                for(serialnumber in documentDetail!!.itemSerialNumbers!!){
                    // A serial identifier may be null (unused), but one that is present must not
                    // be empty.
                    if((serialnumber.identifier1 != null && serialnumber.identifier1!!.isEmpty()) ||
                        (serialnumber.identifier2 != null && serialnumber.identifier2!!.isEmpty()) ||
                        (serialnumber.identifier3 != null && serialnumber.identifier3!!.isEmpty())){
                        Toast.makeText(this, R.string.serialnumbersmissing, Toast.LENGTH_LONG).show()
                        return
                    }
                }
                // Pairwise check within the line: two serials clash when the same identifier slot
                // holds equal non-null values, e.g. both identifier2 equal to the same text.
                if(documentDetail!!.itemSerialNumbers!!.size > 1){
                    for(index in 0 until documentDetail!!.itemSerialNumbers!!.size){
                        for(index2 in index + 1 until documentDetail!!.itemSerialNumbers!!.size){
                            if((documentDetail!!.itemSerialNumbers!!.get(index).identifier1 != null && documentDetail!!.itemSerialNumbers!!.get(index).identifier1 == documentDetail!!.itemSerialNumbers!!.get(index2).identifier1) ||
                                (documentDetail!!.itemSerialNumbers!!.get(index).identifier2 != null && documentDetail!!.itemSerialNumbers!!.get(index).identifier2 == documentDetail!!.itemSerialNumbers!!.get(index2).identifier2) ||
                                (documentDetail!!.itemSerialNumbers!!.get(index).identifier3 != null && documentDetail!!.itemSerialNumbers!!.get(index).identifier3 == documentDetail!!.itemSerialNumbers!!.get(index2).identifier3)){
                                Toast.makeText(this, R.string.equalserialnumber, Toast.LENGTH_SHORT).show()
                                return
                            }
                        }
                    }
                }
            }
            // Cross-line batch check, skipped when document type is 2; only other lines (different
            // id) with the same itemId are compared.
            if(
                documentDetail!!.batches != null && documentDetail!!.batches!!.size != 0
                &&
                document.type != 2
            ){
                for(aDocumentDetail in document.items!!) {
                    if (aDocumentDetail.id != documentDetail!!.id &&
                        aDocumentDetail.batches != null &&
                        aDocumentDetail.itemId == documentDetail!!.itemId
                    ) {
                        for (batch in aDocumentDetail.batches!!) {
                            // The counter restarts for each foreign batch and gives the 1-based
                            // position in this line's batch list: if the third batch here matches
                            // batchTypeId and keyId of a batch on another line, the toast shows 3.
                            var linenumber: Int = 0
                            for (otherbatch in documentDetail!!.batches!!) {
                                linenumber++
                                if (batch.batchTypeId == otherbatch.batchTypeId && batch.keyId == otherbatch.keyId) {
                                    Toast.makeText(this, getString(R.string.batcherror6,linenumber.toString()), Toast.LENGTH_LONG).show()

                                    return
                                }
                            }

                        }

                    }
                }
            }
            // Cross-line serial check, same selection of lines as for batches but without a
            // document type condition.
            if(documentDetail!!.itemSerialNumbers != null && documentDetail!!.itemSerialNumbers!!.size != 0){
                for(aDocumentDetail in document.items!!) {
                    if (aDocumentDetail.id != documentDetail!!.id &&
                        aDocumentDetail.itemSerialNumbers != null &&
                        aDocumentDetail.itemId == documentDetail!!.itemId
                    ) {
                        for (serialnumber in aDocumentDetail.itemSerialNumbers!!) {
                            var linenumber: Int = 0
                            // Each identifier slot is compared separately; the toast names the
                            // repeated identifier and this line's 1-based serial position.
                            for (otherserialnumber in documentDetail!!.itemSerialNumbers!!) {
                                linenumber++
                                if ((serialnumber.identifier1 != null && serialnumber.identifier1 == otherserialnumber.identifier1)) {
                                    Toast.makeText(
                                        this,
                                        getString(
                                            R.string.equalserialnumber2,
                                            serialnumber.identifier1,
                                            linenumber.toString()
                                        ),
                                        Toast.LENGTH_LONG
                                    ).show()
                                    return

                                }
                                if ((serialnumber.identifier2 != null && serialnumber.identifier2 == otherserialnumber.identifier2)) {
                                    Toast.makeText(
                                        this,
                                        getString(
                                            R.string.equalserialnumber2,
                                            serialnumber.identifier2,
                                            linenumber.toString()
                                        ),
                                        Toast.LENGTH_LONG
                                    ).show()
                                    return

                                }
                                if ((serialnumber.identifier3 != null && serialnumber.identifier3 == otherserialnumber.identifier3)) {
                                    Toast.makeText(
                                        this,
                                        getString(
                                            R.string.equalserialnumber2,
                                            serialnumber.identifier3,
                                            linenumber.toString()
                                        ),
                                        Toast.LENGTH_LONG
                                    ).show()
                                    return

                                }

                            }

                        }

                    }
                }
            }
            // Result keys mirror the companion constants; the caller reads the edited line and
            // mode from them.
            val intent = Intent()
            intent.putExtra(RESULT_DOCUMENT_DETAIL, documentDetail)
            intent.putExtra(RESULT_MODE, mode)
            setResult(Activity.RESULT_OK, intent)
        }
        finish()
    }

    /**
     * Returning true lets this overload serve directly as a long-click handler.
     */
    fun close(): Boolean {
        close(false)
        return true
    }

    /**
     * Deletion is not a separate result: the line goes back with quantity 0.0 under the same
     * result keys and RESULT_OK as a save.
     */
    private fun askToDelete() {
        AlertDialog.Builder(this)
            .setTitle(R.string.delete)
            .setMessage(R.string.doyoureally2)
            .setPositiveButton(R.string.delete){_,_ ->
                documentDetail!!.quantity = 0.0

                val intent = Intent()
                intent.putExtra(RESULT_DOCUMENT_DETAIL, documentDetail)
                intent.putExtra(RESULT_MODE, mode)
                setResult(Activity.RESULT_OK, intent)

                finish()
            }
            .setNegativeButton(R.string.cancel, null)
            .create()
            .show()

    }

    /**
     * Back discards changes through close(false) rather than calling super.
     */
    override fun onBackPressed() {
        close(false)
    }

    /**
     * Takes a View so it fits a click-handler signature; it discards changes like back.
     */
    fun finish (v:View){
        close(false)
    }

    /**
     * VIEW_MODE values are the inputs accepted by updateWindowTo; PARAMETER keys name intent
     * extras and fragment arguments; RESULT keys name result extras. RESULT_MODE and
     * PARAMETER_MODE share the same string.
     */
    companion object {
        const val VIEW_MODE_START = 0
        const val VIEW_MODE_MIDDLE = 1
        const val VIEW_MODE_END = 2
        const val PARAMETER_MODE = "MODE"
        const val PARAMETER_DOCUMENT = "DOCUMENT"
        const val PARAMETER_DOCUMENT_DETAIL = "DOCUMENT_DETAIL"
        const val PARAMETER_OPERATION = "OPERATION"
        const val PARAMETER_ITEM_ID = "ITEMID"
        const val PARAMETER_DOCUMENT_ID = "DOCUMENT_ID"
        const val RESULT_MODE = "MODE"
        const val RESULT_DOCUMENT_DETAIL = "DOCUMENTDETAIL"
        const val REQUEST_CODE = 1
    }
}
