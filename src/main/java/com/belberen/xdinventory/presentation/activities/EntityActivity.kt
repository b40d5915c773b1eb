/*
 * Shows one MobileEntity record from OfflineDataProvider as a form of text fields and adds icon
 * shortcuts to call, email or map it. The record is chosen by the id string sent in the launching
 * intent. onCreate first binds the views and fills the fields. It then calls setActions, which
 * adds a listener and shows an icon only for contact data that is present. Calls need the
 * CALL_PHONE permission. When it is missing, a tap asks for it with a request code naming the
 * tapped number, and onRequestPermissionsResult places that call once the permission is granted.
 */
package com.belberen.xdinventory.presentation.activities

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.belberen.xdinventory.R
import com.belberen.xdinventory.data.OfflineDataProvider
import com.belberen.xdinventory.databinding.EntityActivityBinding

import pt.xd.xdmapi.entities.MobileEntity

class EntityActivity : Activity() {

    /**
     * Null when the lookup returns nothing. onCreate then leaves every field and the title blank
     * and skips setActions, so the non-null assertions in setActions and the permission callback
     * rely on this value being set.
     */
    private var entity: MobileEntity? = null
    /**
     * Read only in onCreate, after the fields are filled: when true, each field gets a typed input
     * type for editing.
     */
    private var editing: Boolean = false

    private lateinit var binding: EntityActivityBinding
    lateinit var dataProvider: OfflineDataProvider
    lateinit var idEditText: EditText
    lateinit var nameEditText: EditText
    lateinit var vatEditText: EditText
    lateinit var emailEditText: EditText
    lateinit var phoneEditText: EditText
    lateinit var placeEditText1: EditText
    lateinit var placeEditText2: EditText
    lateinit var mobilePhoneEditText: EditText
    lateinit var addressEditText: EditText
    lateinit var addressEditText2: EditText
    lateinit var cityEditText: EditText
    lateinit var stateEditText: EditText
    lateinit var postalCodeEditText: EditText
    lateinit var countryEditText: EditText
    lateinit var phoneAction: ImageView
    lateinit var mobilePhoneAction: ImageView
    lateinit var placeAction: ImageView
    lateinit var emailAction: ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = EntityActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        dataProvider = OfflineDataProvider(this)
        // getStringExtra gives null when the intent has no extra under ENTITY_ID_PARAMETER, and
        // that null goes straight to getEntity.
        entity = dataProvider.getEntity(intent.getStringExtra(ENTITY_ID_PARAMETER))

        idEditText = findViewById(R.id.idEditText)
        nameEditText = findViewById(R.id.nameEditText)
        vatEditText = findViewById(R.id.vatEditText)
        emailEditText = findViewById(R.id.emailEditText)
        phoneEditText = findViewById(R.id.phoneEditText)
        placeEditText1 = findViewById(R.id.placeEditText1)
        placeEditText2 = findViewById(R.id.placeEditText2)
        mobilePhoneEditText = findViewById(R.id.mobilePhoneEditText)
        addressEditText = findViewById(R.id.addressEditText)
        addressEditText2 = findViewById(R.id.addressEditText2)
        cityEditText = findViewById(R.id.cityEditText)
        stateEditText = findViewById(R.id.stateEditText)
        postalCodeEditText = findViewById(R.id.postalCodeEditText)
        countryEditText = findViewById(R.id.countryEditText)
        phoneAction = findViewById(R.id.phoneAction)
        mobilePhoneAction = findViewById(R.id.mobilePhoneAction)
        placeAction = findViewById(R.id.placeAction)
        emailAction = findViewById(R.id.emailAction)

        if (entity != null) {
            idEditText.setText(entity!!.id)
            nameEditText.setText(entity!!.name)
            vatEditText.setText(entity!!.vat)
            emailEditText.setText(entity!!.email)
            phoneEditText.setText(entity!!.phone)
            mobilePhoneEditText.setText(entity!!.mobilePhone)
            // A null address leaves the address and coordinate fields blank.
            entity!!.address?.apply {
                addressEditText.setText(this.line1)
                addressEditText2.setText(this.line2)
                cityEditText.setText(this.city)
                stateEditText.setText(this.stateOrProvince)
                postalCodeEditText.setText(this.postalCode)
                countryEditText.setText(this.country)
                this.coordinates?.apply {
                    // Coordinates are written only when filled. Location.convert with
                    // FORMAT_DEGREES formats each as decimal degrees, latitude in the first place
                    // field and longitude in the second.
                    if (this.isFilled()) {
                        placeEditText1.setText(Location.convert(this.latitude, Location.FORMAT_DEGREES))
                        placeEditText2.setText(Location.convert(this.longitude, Location.FORMAT_DEGREES))
                    }
                }
            }
            // Runs only inside the null check on entity, which the many non-null assertions in
            // setActions depend on.
            setActions()
            binding.customActionBar.title.text = entity!!.name
            // Input types are applied after setText, so they change only how the user types, not
            // the loaded values.
            if (editing) {
                nameEditText.inputType = InputType.TYPE_TEXT_VARIATION_PERSON_NAME
                vatEditText.inputType = InputType.TYPE_CLASS_NUMBER
                emailEditText.inputType = InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                phoneEditText.inputType = InputType.TYPE_CLASS_PHONE
                mobilePhoneEditText.inputType = InputType.TYPE_CLASS_PHONE
                addressEditText.inputType = InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS
                addressEditText2.inputType = InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS
                cityEditText.inputType = InputType.TYPE_CLASS_TEXT
                stateEditText.inputType = InputType.TYPE_CLASS_TEXT
                postalCodeEditText.inputType = InputType.TYPE_CLASS_TEXT
                countryEditText.inputType = InputType.TYPE_CLASS_TEXT
                placeEditText1.inputType = InputType.TYPE_CLASS_TEXT
                placeEditText2.inputType = InputType.TYPE_CLASS_TEXT
            }
        }
    }

    /**
     * Adds a click listener and makes an icon visible for each of phone, mobile phone, email and
     * coordinates, but only when that value is non-null and non-empty (or filled, for
     * coordinates). Icons for absent data keep their layout visibility and get no listener.
     */
    private fun setActions() {
        if ((entity!!.phone != null) && (entity!!.phone!!.isNotEmpty())) {
            phoneAction.setOnClickListener {
                if (ContextCompat.checkSelfPermission(
                        this, Manifest.permission.CALL_PHONE,
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    // When the rationale should be shown, this tap shows a toast and then asks
                    // again, so a denied permission can still be granted.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(
                            this, Manifest.permission.CALL_PHONE,
                        )
                    )
                        Toast.makeText(
                            this,
                            R.string.mayihaveyourpermission, Toast.LENGTH_LONG,
                        ).show()
                    // PERMISSION_PHONE tells onRequestPermissionsResult that the landline was
                    // tapped, so the grant dials that number and not the mobile one.
                    ActivityCompat.requestPermissions(
                        this,
                        arrayOf(Manifest.permission.CALL_PHONE), PERMISSION_PHONE,
                    )
                }
                else {
                    // ACTION_CALL starts the call at once, without stopping in the dialer, which
                    // is why CALL_PHONE must be granted first. The number is put into the tel: URI
                    // as stored.
                    val intentPhone = Intent(Intent.ACTION_CALL, Uri.parse("tel:${entity!!.phone!!}"))
                    startActivity(intentPhone)
                }
            }
            phoneAction.visibility = View.VISIBLE
        }
        // Same flow as the phone icon, but with PERMISSION_MOBILE_PHONE, so a later grant dials
        // the mobile number.
        if ((entity!!.mobilePhone != null) && (entity!!.mobilePhone!!.isNotEmpty())) {
            mobilePhoneAction.setOnClickListener {
                if (ContextCompat.checkSelfPermission(
                        this, Manifest.permission.CALL_PHONE,
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(
                            this, Manifest.permission.CALL_PHONE,
                        )
                    )
                        Toast.makeText(
                            this,
                            R.string.mayihaveyourpermission, Toast.LENGTH_LONG,
                        ).show()
                    ActivityCompat.requestPermissions(
                        this,
                        arrayOf(Manifest.permission.CALL_PHONE), PERMISSION_MOBILE_PHONE,
                    )
                }
                else {
                    val intentMobilePhone = Intent(Intent.ACTION_CALL, Uri.parse("tel:${entity!!.mobilePhone!!}"))
                    startActivity(intentMobilePhone)
                }
            }
            mobilePhoneAction.visibility = View.VISIBLE
        }
        if ((entity!!.email != null) && (entity!!.email!!.isNotEmpty())) {
            emailAction.setOnClickListener {
                // Uri.fromParts escapes the address into a mailto URI. ACTION_SENDTO limits the
                // handlers to email apps, and the chooser asks the user to pick one on every tap.
                val intentEmail = Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", entity!!.email, null))
                startActivity(Intent.createChooser(intentEmail, getString(R.string.sendemail)))
            }
            emailAction.visibility = View.VISIBLE
        }
        // Each nullable link in the chain is checked in turn, so a missing address or coordinates
        // object short-circuits before isFilled is called.
        if ((entity!!.address != null) &&
            (entity!!.address!!.coordinates != null) &&
            (entity!!.address!!.coordinates!!.isFilled())
        ) {
            // Captured once while setActions runs; the lambda's non-null assertion on it relies on
            // the check just above.
            val coordinates = entity!!.address!!.coordinates
            placeAction.setOnClickListener {
                // The 0,0 centre with a q= query makes the map search the given point and show the
                // entity name as its label. For latitude 38.7, longitude -9.1 and name Depot, the
                // URI is geo:0,0?q=38.7,-9.1 (Depot).
                val coord = "geo:0,0?q=${coordinates!!.latitude},${coordinates.longitude} (${entity!!.name})"
                val intentPlace = Intent(Intent.ACTION_VIEW, Uri.parse(coord))
                // Limits the intent to the Google Maps app. Without that app installed,
                // startActivity finds no handler and throws ActivityNotFoundException.
                intentPlace.setPackage("com.google.android.apps.maps")
                startActivity(intentPlace)
            }
            placeAction.visibility = View.VISIBLE
        }
    }

    /**
     * Checks the current permission state rather than reading grantResults. A grant dials the
     * number matching the request code, and a denial does nothing, so the user must tap again to
     * be asked again.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            PERMISSION_PHONE -> {
                if (ActivityCompat.checkSelfPermission(
                        this, Manifest.permission.CALL_PHONE,
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    val intentPhone = Intent(Intent.ACTION_CALL, Uri.parse("tel:${entity!!.phone!!}"))
                    startActivity(intentPhone)
                }
            }
            PERMISSION_MOBILE_PHONE -> {
                if (ActivityCompat.checkSelfPermission(
                        this, Manifest.permission.CALL_PHONE,
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    val intentMobilePhone = Intent(Intent.ACTION_CALL, Uri.parse("tel:${entity!!.mobilePhone!!}"))
                    startActivity(intentMobilePhone)
                }
            }
        }
        // Forwards every result to the superclass, whatever the request code.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * The single View parameter gives this method the signature Android requires for a handler set
     * through android:onClick in a layout.
     */
    fun finish(v: View) {
        finish()
    }

    companion object {
        /**
         * Intent extra key under which the caller passes the id string given to getEntity.
         */
        const val ENTITY_ID_PARAMETER = "ID"
        /**
         * Request codes returned to onRequestPermissionsResult; they must stay distinct so each
         * grant dials the number that was tapped.
         */
        const val PERMISSION_PHONE = 100
        const val PERMISSION_MOBILE_PHONE = 101
    }

}
