/*
 * Lets the user look up a price by scanning a code, typing it into a dialog, or picking an item
 * from ViewListActivity. All three routes end in checkPrice, which first tries to read the text as
 * an item barcode and otherwise treats it as an item id, then either fills the result views or
 * resets them through notRecognized. Scanning and list selection come back through
 * onActivityResult, and a camera permission grant resumes scanning through
 * onRequestPermissionsResult. When an item is found, an extra button opens its ItemActivity and
 * closes this screen.
 */
package com.belberen.xdinventory.presentation.activities

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.google.zxing.integration.android.IntentResult
import com.belberen.xdinventory.R
import com.belberen.xdinventory.data.OfflineDataProvider
import com.belberen.xdinventory.databinding.CheckPriceActivityBinding
import com.belberen.xdinventory.entities.ExtensionOf
import com.belberen.xdinventory.utils.Application
import pt.xd.xdmapi.utils.toString
import pt.xd.xdmapi.utils.Utils

class CheckPriceActivity : Activity() {

    /**
     * Assigned in onCreate; checkPrice and notRecognized write into its views, so every later
     * callback depends on onCreate having run.
     */
    lateinit var binding: CheckPriceActivityBinding
    /**
     * Local data source for item lookups, created in onCreate before any button can trigger one.
     */
    lateinit var dataProvider: OfflineDataProvider

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.check_price_activity)

        dataProvider = OfflineDataProvider(this)

        binding = CheckPriceActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Scanning needs the camera permission. When it is missing, a rationale toast is shown if
        // due, the permission is requested, and the scanner is then opened from
        // onRequestPermissionsResult.
        binding.button1.setOnClickListener {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(
                    this,
                    Manifest.permission.CAMERA
                )
            ) Toast.makeText(this, R.string.mayihaveyourpermission, Toast.LENGTH_LONG)
                .show()
                // The user's answer arrives in onRequestPermissionsResult under PERMISSION_CAMERA;
                // nothing else happens here until then.
                ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), PERMISSION_CAMERA)
            } else {
                com.belberen.xdinventory.utils.Utils.openScanner(this, false)
            }
        }

        binding.button2.setOnClickListener {
            promptManual(1)
        }

        binding.button3.setOnClickListener {
            // Request code 1 marks a list selection, and onActivityResult reads the chosen item's
            // id from the "ID" extra.
            startActivityForResult(
                Intent(applicationContext, ViewListActivity::class.java)
                    .putExtra("mode", ViewListActivity.Mode.SELECT_ITEMS),
                1
            )
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        // Any result without data is ignored, which leaves the previous lookup on screen.
        if (intent == null) return
        val result: IntentResult? = Utils.parseScanResult(requestCode, resultCode, intent)
        // A recognised scan result takes precedence and ends handling even when its contents are
        // null; only otherwise is the list-selection request checked.
        if (result != null) {
            result.contents?.let { contents -> checkPrice(contents) }; return
        }
        if (requestCode == 1 && resultCode == RESULT_OK) {
            checkPrice(intent.getStringExtra("ID"))
        }
    }

    private fun checkPrice(code: String?) {

        // A null code, such as a missing "ID" extra, leaves the screen unchanged.
        if (code == null) return

        // Barcode route: when the text parses as an item barcode, price and quantity come from the
        // barcode itself and the item record only supplies the name. This block always yields a
        // non-null value, so a parsed barcode never falls through to the plain item-id lookup
        // below, even when the item is missing.
        ExtensionOf.ItemBarcodes.parse(this, code)?.let { barcode ->
            binding.itemPrice.text = "${barcode.price.toString(3, false)}${Application.get(this).currencySymbol}"
            binding.itemTitle.text = barcode.itemId

            // The quantity line appears only above 1: 2.5 shows it, while 1 hides it.
            if (barcode.quantity > 1)
                binding.itemQuantity.apply {
                    text = "${barcode.quantity.toString(3, false)} ${getString(R.string.quantities).lowercase()}"
                    visibility = View.VISIBLE
                }
            else binding.itemQuantity.visibility = View.GONE

            dataProvider.getItem(barcode.itemId)?.let { item ->
                var name = item.name

                barcode.attributes?.let {
                    // Attribute text goes on a new line under the name only when the barcode
                    // carries at least one attribute.
                    if (it.size > 0) name += "\n" + ExtensionOf.ItemAttributeElements.getString(this, it)
                }

                binding.itemDesc.text = name

                binding.buttonOpenItem.apply {
                    visibility = View.VISIBLE
                    // Opens the item's detail screen and finishes this one, so going back skips
                    // the price check.
                    setOnClickListener {
                        startActivity(
                            Intent(applicationContext, ItemActivity::class.java).putExtra(
                                "itemId",
                                barcode.itemId
                            )
                        )
                        finish()
                    }
                }

            } ?: notRecognized()

        } ?: dataProvider.getItem(code)?.let { item ->
            binding.itemPrice.text = "${item.retailPrice1.toString(3, false)}${Application.get(this).currencySymbol}"

            // Id route: the code is taken as an item id, so the price shown is the item's first
            // retail price and no quantity line is shown.
            binding.itemTitle.text = item.id
            binding.itemQuantity.visibility = View.GONE
            binding.itemDesc.text = item.name

            binding.buttonOpenItem.apply {
                visibility = View.VISIBLE
                setOnClickListener {
                    startActivity(
                        Intent(applicationContext, ItemActivity::class.java).putExtra("itemId", code)
                    )
                    finish()
                }
            }
        } ?: notRecognized()
    }

    /**
     * Resets every result view so data from an earlier lookup does not stay beside the
     * not-recognised message.
     */
    private fun notRecognized() {
        binding.buttonOpenItem.visibility = View.GONE
        binding.itemQuantity.visibility = View.GONE
        binding.itemTitle.text = getString(R.string.notrecognized)
        binding.itemPrice.text = ""
        binding.itemDesc.text = ""
    }

    /**
     * Has the View-argument shape of a click handler and only closes the activity.
     */
    fun finish(v: View) {
        finish()
    }

    /**
     * Builds a one-field input dialog, and type 2 also hides the description view and forces the
     * soft keyboard open. Both the OK button and Enter send non-empty text to checkPrice and hide
     * the keyboard, so an empty entry just closes the dialog.
     */
    private fun promptManual(type: Int) {
        val promptView: View = layoutInflater.inflate(R.layout.prompt_manual, null)
        val alertDialogBuilder = AlertDialog.Builder(this).setView(promptView).setCancelable(true)
        val userInput = promptView.findViewById<EditText>(R.id.editTextDialogUserInput)
        userInput.requestFocus()
        if (type == 2) {
            promptView.findViewById<View>(R.id.description).visibility = View.GONE
            val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1)
        }
        val alert: AlertDialog = alertDialogBuilder.setPositiveButton(android.R.string.ok) { dialog, id ->
            if (userInput.text.toString().isNotEmpty()) {
                checkPrice(userInput.text.toString())
            }
            val inputManager2 = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            inputManager2.hideSoftInputFromWindow(userInput.windowToken, 0)
        }.create()
        // The key listener is attached once the dialog is shown. Only key-down events of Enter or
        // the D-pad centre are consumed; every other key returns false, so the field still
        // receives normal typing.
        alert.setOnShowListener {
            userInput.setOnKeyListener { view, keyCode, event ->
                if (event.action == KeyEvent.ACTION_DOWN) {
                    when (keyCode) {
                        KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER -> {
                            if (userInput.text.toString().isNotEmpty()) {
                                checkPrice(userInput.text.toString())
                            }
                            // Enter does not close the dialog by itself, so it is dismissed here;
                            // the OK button's click closes the dialog on its own.
                            alert.dismiss()
                            val inputManager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                            inputManager.hideSoftInputFromWindow(userInput.windowToken, 0)
                            return@setOnKeyListener true
                        }
                    }
                }
                return@setOnKeyListener false
            }
        }
        alert.show()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
        if (requestCode == PERMISSION_CAMERA) {
            // An empty grant array, as when the request is interrupted, or a denial leaves the
            // scanner closed with no message.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                com.belberen.xdinventory.utils.Utils.openScanner(this)
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    companion object {
        /**
         * Request code for the camera permission, kept apart from the list-selection request code
         * 1.
         */
        const val PERMISSION_CAMERA = 200
    }
}
