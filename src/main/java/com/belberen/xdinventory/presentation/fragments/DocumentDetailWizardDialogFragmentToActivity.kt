/*
 * Edits one document line (a MobileDocumentDetail) inside a wizard fragment hosted by this
 * activity, then hands the edited line back to the caller as the activity result. onCreate reads
 * the mode, the line and its parent document from intent extras, builds the fragment with its
 * arguments, wires the three bottom buttons and passes barcode scans from the view model to the
 * fragment while the activity is resumed. Page navigation is delegated to the fragment, and the
 * fragment calls updateWindowTo to relabel the buttons for the current page. close(true) runs the
 * batch and serial number checks in a fixed order and sets RESULT_OK only when all of them pass;
 * close(false) finishes without setting a result, and askToDelete returns the line with its
 * quantity set to zero.
 */
package com.belberen.xdinventory.presentation.fragments

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.belberen.xdinventory.R
import com.belberen.xdinventory.databinding.DocumentDetailWizardDialogBinding
import com.belberen.xdinventory.presentation.activities.ScanActivity
import com.belberen.xdinventory.presentation.viewmodel.DocumentInterfaceViewModel
import kotlinx.coroutines.launch
import pt.xd.xdmapi.entities.MobileDocument
import pt.xd.xdmapi.entities.MobileDocumentDetail
import pt.xd.xdmapi.utils.setTint

class DocumentDetailWizardDialogFragmentToActivity : FragmentActivity(), DocumentDetailFragmentToActivity {

	companion object {
		const val REQUEST_CODE = 1
		const val PARAMETER_MODE = "MODE"
		const val PARAMETER_DOCUMENT_ID = "DOCUMENT_ID"
		const val PARAMETER_OPERATION = "OPERATION"
		const val PARAMETER_ITEM_ID = "ITEMID"
		const val VIEW_MODE_START = 0
		const val VIEW_MODE_MIDDLE = 1
		const val VIEW_MODE_END = 2
		const val PARAMETER_DOCUMENT_DETAIL = "DOCUMENT_DETAIL"
		const val PARAMETER_DOCUMENT = "DOCUMENT"
		const val RESULT_MODE = "MODE"
		const val RESULT_DOCUMENT_DETAIL = "DOCUMENTDETAIL"
		
		/**
		 * Kept in the companion, so one value is shared by every instance of this activity within
		 * the process.
		 */
		private var batchViewPosition: Int = 0
		
		fun setBatchViewPosition(currentBatchViewPosition: Int) {
			batchViewPosition = currentBatchViewPosition
		}
	}

	private lateinit var binding: DocumentDetailWizardDialogBinding
	lateinit var document: MobileDocument
	/**
	 * Compared against ScanActivity.Mode values and defaults to Scanner when the extra is absent.
	 */
	private var mode: Int = 0
	/**
	 * Null when the extra is missing or is not a MobileDocumentDetail; in that case close(true)
	 * returns without finishing, so the wizard stays open.
	 */
	var documentDetail: MobileDocumentDetail? = null

	/**
	 * Assigned in onCreate before any button listener is set, so the navigation methods below
	 * never see it uninitialised.
	 */
	private lateinit var wizardFragment: DocumentDetailFragmentToActivity
	private val documentInterfaceViewModel: DocumentInterfaceViewModel by viewModels()

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		binding = DocumentDetailWizardDialogBinding.inflate(layoutInflater)
		setContentView(binding.root)
		this.mode = intent.getIntExtra(PARAMETER_MODE, ScanActivity.Mode.Scanner)
		documentDetail = intent.getSerializableExtra(PARAMETER_DOCUMENT_DETAIL) as? MobileDocumentDetail
		// A plain cast, unlike the line above, so a missing document extra throws here.
		document = intent.getSerializableExtra(PARAMETER_DOCUMENT) as MobileDocument

		// The delete button appears only when an existing line is being edited.
		if(mode == ScanActivity.Mode.Editing) binding.button3.visibility = View.VISIBLE

		// *** FRAGMENT ***
		val detailWizardFragment = DocumentDetailWizardFragmentFragmentToActivity()
		val arguments = Bundle()
		arguments.putInt(PARAMETER_MODE, mode)
		arguments.putInt(PARAMETER_DOCUMENT_ID, document.id)
		// Operation defaults to 0, and the item id may be null when the caller did not pass one.
		arguments.putInt(PARAMETER_OPERATION, intent.getIntExtra(PARAMETER_OPERATION, 0))
		arguments.putString(PARAMETER_ITEM_ID, intent.getStringExtra(PARAMETER_ITEM_ID))
		detailWizardFragment.setArguments(arguments)
		wizardFragment = detailWizardFragment
		supportFragmentManager
			.beginTransaction()
			.replace(R.id.fragment, detailWizardFragment)
			.commit()

		binding.button1.setOnClickListener { goToPreviousPage() }
		binding.button2.setOnClickListener { goToNextPage() }
		binding.button3.setOnClickListener { askToDelete() }

		// A long press on the first button leaves without saving on any page; close() returns true
		// so the long click counts as consumed.
		binding.button1.setOnLongClickListener { close() }

		// Pipe scanner input coming from our interface activities to our (wrapped) fragment
		lifecycleScope.launch {
			// Collection runs only while resumed and is cancelled on pause, so scans are routed
			// only to a visible fragment.
			repeatOnLifecycle(Lifecycle.State.RESUMED) {
				documentInterfaceViewModel.scanEvent.collect { scanEvent ->
					when (scanEvent) {
						is DocumentInterfaceViewModel.ScanBarcodeEvent.Success -> {
							// A successful scan fills the fragment's batch input, a failure shows
							// a toast, and other event kinds are ignored.
							detailWizardFragment.updateBatchInput(scanEvent.barcodeString)
						}
						is DocumentInterfaceViewModel.ScanBarcodeEvent.Failure -> {
							Toast.makeText(
								this@DocumentDetailWizardDialogFragmentToActivity,
								R.string.barcodeCameraScanError, Toast.LENGTH_SHORT
							).show()
						}
						else -> {}
					}
				}
			}
		}
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)

		// Forward scan results to the view model.
		if (resultCode == RESULT_OK) {
			// Only successful results reach the view model, so a cancelled camera scan produces no
			// scan event.
			documentInterfaceViewModel.parseScanOnActivityResult(requestCode, resultCode, data)

		}
	}

	/**
	 * Start shows Close with a white-tinted close icon plus Continue, middle shows Return plus
	 * Continue, and end shows Return plus Finish; any other value leaves the buttons as they were.
	 */
	override fun updateWindowTo(mode: Int) {
		if(mode == VIEW_MODE_START) {
			binding.button1txt.setText(R.string.close)
			binding.button1img.setImageResource(R.drawable.ic_close)
			val drawable: Drawable = binding.button1img.drawable
			drawable.setTint(this,android.R.color.white)
			binding.button2txt.setText(R.string.continuee)
			binding.button2img.setImageResource(R.drawable.ic_forward_white_36dp)
		}
		else if (mode == VIEW_MODE_MIDDLE) {
			binding.button1txt.setText(R.string.return_)
			binding.button1img.setImageResource(R.drawable.ic_arrow_back_white_36dp)
			binding.button2txt.setText(R.string.continuee)
			binding.button2img.setImageResource(R.drawable.ic_forward_white_36dp)
		}
		else if (mode == VIEW_MODE_END) {
			binding.button1txt.setText(R.string.return_)
			binding.button1img.setImageResource(R.drawable.ic_arrow_back_white_36dp)
			binding.button2txt.setText(R.string.finish)
			binding.button2img.setImageResource(R.drawable.ic_done_white_36dp)
		}
	}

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
	 * Each failed check shows a toast and returns before finish, leaving the user in the wizard to
	 * correct the line.
	 */
	override fun close(save: Boolean) {
		if(save) {
			if(documentDetail == null) return
			val batches = documentDetail!!.batches
			val itemSerialNumbers = documentDetail!!.itemSerialNumbers

			// *** VERIFICAÇÃO DOS LOTES ***
			if(batches != null && batches.size > 0) {
				val total = documentDetail!!.batchSum
				// The batch total must equal the line quantity exactly; for example, quantity 10
				// with batches of 4 and 5 gives 9 and fails with batcherror2.
				if(total > documentDetail!!.quantity) {
					// A quantidade declarada nos lotes é superior à quantidade do artigo
					Toast.makeText(this, R.string.batcherror1, Toast.LENGTH_LONG).show()
					return
				}
				if(total < documentDetail!!.quantity) {
					// A quantidade declarada nos lotes é inferior à quantidade do artigo
					Toast.makeText(this, R.string.batcherror2, Toast.LENGTH_LONG).show()
					return
				}
				for(batch in batches) {
					// A batch without a batch type skips both date checks.
					val type = batch.batchType ?: continue
					if (type.hasExpirationDate) {
						if (batch.expirationDate == null) {
							Toast.makeText(this, R.string.date_error, Toast.LENGTH_LONG).show()
							return
						}
					}
					if(type.hasProductionDate) {
						if (batch.productionDate == null) {
							Toast.makeText(this, R.string.date_error, Toast.LENGTH_LONG).show()
							return
						}
					}
				}
				// Batches with zero quantity do not need an identifier.
				for(batch in batches) {
					if(batch.quantity != 0.0) {
						if(batch.keyId!!.isEmpty()) {
							// Tem de existir identificador(keyId)
							Toast.makeText(this, R.string.batcherror3, Toast.LENGTH_LONG).show()
							return
						}
					}
				}
				// Each pair is compared once, including zero-quantity batches; keyIds [A, B, A]
				// fail at a=0, b=2.
				for(a in 0 until batches.size) {
					for (b in a + 1 until batches.size) {
						if(batches[a].keyId == batches[b].keyId) {
							Toast.makeText(this, R.string.batcherror5, Toast.LENGTH_LONG).show()
							return
						}
					}
				}
			}

			// *** VERIFICAÇÃO SERIAL NUMBERS ***
			if(itemSerialNumbers != null) {
				// A null identifier is allowed, but an empty one is treated as missing.
				for(serialNumber in itemSerialNumbers) {
					if(serialNumber.identifier1 != null) {
						if(serialNumber.identifier1!!.isEmpty()) {
							Toast.makeText(this, R.string.serialnumbersmissing, Toast.LENGTH_LONG).show()
							return
						}
					}
					if(serialNumber.identifier2 != null) {
						if(serialNumber.identifier2!!.isEmpty()) {
							Toast.makeText(this, R.string.serialnumbersmissing, Toast.LENGTH_LONG).show()
							return
						}
					}
					if(serialNumber.identifier3 != null) {
						if(serialNumber.identifier3!!.isEmpty()) {
							Toast.makeText(this, R.string.serialnumbersmissing, Toast.LENGTH_LONG).show()
							return
						}
					}
				}
				// Verifica se existem números de série duplicados na mesma linha
				if(itemSerialNumbers.size > 1) {
					for (a in 0 until itemSerialNumbers.size) {
						for(b in (a+1) until itemSerialNumbers.size) {
							val serialNumber = itemSerialNumbers[a]
							val otherSerialNumber = itemSerialNumbers[b]
							if(serialNumber.identifier1 != null) {
								if(serialNumber.identifier1 == otherSerialNumber.identifier1) {
									Toast.makeText(this, R.string.equalserialnumber, Toast.LENGTH_SHORT).show()
									return
								}
							}
							if(serialNumber.identifier2 != null) {
								if(serialNumber.identifier2 == otherSerialNumber.identifier2) {
									Toast.makeText(this, R.string.equalserialnumber, Toast.LENGTH_SHORT).show()
									return
								}
							}
							if(serialNumber.identifier3 != null) {
								if(serialNumber.identifier3 == otherSerialNumber.identifier3) {
									Toast.makeText(this, R.string.equalserialnumber, Toast.LENGTH_SHORT).show()
									return
								}
							}
						}
					}
				}
			}

			// *** Valida se existem lotes repetidos ***
			if(batches != null && batches.size != 0 && document.type != 2) {
				for(otherDetail in document.items!!) {
					if(otherDetail.id == documentDetail!!.id) continue
					if(otherDetail.batches == null) continue

					if(otherDetail.itemId == documentDetail!!.itemId) {
						for(otherBatch in otherDetail.batches!!) {
							var batchNumber = 0
							for(batch in batches) {
								// batchNumber is the 1-based position of the offending batch in this line,
								// and it is shown in the message.
								batchNumber++
								if(otherBatch.batchTypeId == batch.batchTypeId) {
									if(otherBatch.keyId == batch.keyId) {
										Toast.makeText(
											this,
											getString(R.string.batcherror6,batchNumber.toString()),
											Toast.LENGTH_LONG
										).show()
										return
									}
								}
							}
						}
					}
				}
			}

			// *** Valida se existem números de série repetidos ***
			if (itemSerialNumbers != null && itemSerialNumbers.size != 0) {
				// A serial identifier used by another line of the same item is rejected. lineNumber is the
				// 1-based position in this line.
				for(otherDetail in document.items!!) {
					if(otherDetail.id == documentDetail!!.id) continue
					if(otherDetail.itemSerialNumbers == null) continue

					if(otherDetail.itemId == documentDetail!!.itemId) {
						for(otherSerial in otherDetail.itemSerialNumbers!!) {
							var lineNumber = 0
							for(serial in itemSerialNumbers) {
								lineNumber++
								if(otherSerial.identifier1 != null && otherSerial.identifier1 == serial.identifier1) {
									Toast.makeText(this,
										getString(R.string.equalserialnumber2, otherSerial.identifier1, lineNumber.toString()),
										Toast.LENGTH_LONG).show()
									return
								}
								if(otherSerial.identifier2 != null && otherSerial.identifier2 == serial.identifier2) {
									Toast.makeText(this,
										getString(R.string.equalserialnumber2, otherSerial.identifier2, lineNumber.toString()),
										Toast.LENGTH_LONG).show()
									return
								}
								if(otherSerial.identifier3 != null && otherSerial.identifier3 == serial.identifier3) {
									Toast.makeText(this,
										getString(R.string.equalserialnumber2, otherSerial.identifier3, lineNumber.toString()),
										Toast.LENGTH_LONG).show()
									return
								}
							}
						}
					}
				}
			}

			// The only path through close that returns data: the edited line and the mode, with
			// RESULT_OK.
			val intent = Intent()
			intent.putExtra(RESULT_DOCUMENT_DETAIL, documentDetail)
			intent.putExtra(RESULT_MODE, mode)
			setResult(RESULT_OK,intent)
		}
		// Reached both when save is false and after every check has passed.
		finish()
	}

	/**
	 * The Boolean return lets this be used directly as the long-click handler.
	 */
	fun close(): Boolean {
		close(false)
		return true
	}

	private fun askToDelete() {
		val dialog = AlertDialog.Builder(this)
			.setTitle(R.string.delete)
			.setMessage(R.string.doyoureally2)
			.setPositiveButton(R.string.delete) { _, _ ->
				documentDetail!!.quantity = 0.0
				val intent = Intent()
				intent.putExtra(RESULT_DOCUMENT_DETAIL, documentDetail)
				intent.putExtra(RESULT_MODE, mode)
				setResult(RESULT_OK,intent)
				finish()
			}
			.setNegativeButton(R.string.cancel, null)
			.create()
		dialog.show()
	}

	override fun onBackPressed() {
		// Back discards the edits and sets no result.
		close(false)
	}


	/**
	 * The View parameter fits an android:onClick handler declared in a layout; it discards the
	 * edits like the back button.
	 */
	fun finish(v: View) {
		close(false)
	}
}
