/*
 * Shows a QR code image whose address arrives in the launching intent's data URI, and lets the
 * user save it to the device gallery. onCreate sets the layout, which triggers onContentChanged.
 * That method binds the views and sets up the toolbar. It then loads the "url" query parameter
 * into the image view through the shared Picasso instance and picks the caption from the "type"
 * parameter. The save button loads the same image again into a Target, which inserts the bitmap
 * into MediaStore and reports the outcome with a toast.
 */
package com.youzan.mobile.zanim.frontend.activity

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import android.view.MenuItem
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import com.youzan.mobile.zanim.Factory
import com.youzan.mobile.zanim.R

class WeappQRCodePresentActivity : AppCompatActivity() {

    private lateinit var toolbar:Toolbar
    private lateinit var qrcode:ImageView
    private lateinit var title:TextView
    private lateinit var save:Button

    private var picasso:Picasso = Factory.get().picasso


    /**
     * The framework calls this after setContentView in onCreate, so the views looked up here
     * already exist.
     */
    override fun onContentChanged() {
        super.onContentChanged()
        toolbar = findViewById(R.id.toolbar)
        qrcode = findViewById(R.id.iv_qrcode)
        title = findViewById(R.id.tv_title)
        save = findViewById(R.id.btn_save)

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val uri = intent.data
        val imgUrl = uri.getQueryParameter("url")
        val source = uri.getQueryParameter("type")

        val src = Uri.parse(imgUrl)
        picasso.load(src).into(qrcode, null)

        // Only a type of "shop" selects the shop caption; any other value, including a missing
        // one, selects the goods caption.
        if (source == "shop"){
            title.setText(R.string.zanim_scan_to_view_shop)
        }else{
            title.setText(R.string.zanim_scan_to_view_goods)
        }

        // The image is fetched again into imageSaver instead of being read back from the
        // ImageView.
        save.setOnClickListener { picasso.load(src).into(imageSaver) }

    }

    /**
     * Receives the bitmap for the save button. The failure and prepare callbacks are empty, so a
     * failed download gives the user no message.
     */
    private val imageSaver = object : Target{
        override fun onBitmapFailed(e: Exception, errorDrawable: Drawable?) {

        }

        override fun onPrepareLoad(placeHolderDrawable: Drawable?) {

        }

        override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
            // insertImage returns the new entry's URI string, or null if the insert fails; isEmpty
            // treats null and empty alike as a failure.
            val url = MediaStore.Images.Media.insertImage(this@WeappQRCodePresentActivity.contentResolver, bitmap, "qrcode", "qrcode for youzan")
            if (TextUtils.isEmpty(url)){
                Toast.makeText(this@WeappQRCodePresentActivity, R.string.zanim_image_save_failed, Toast.LENGTH_SHORT).show()
            }else{
                Toast.makeText(this@WeappQRCodePresentActivity, R.string.zanim_image_save_successfully, Toast.LENGTH_SHORT).show()
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.zanim_activity_weapp_qrcode)

    }

    /**
     * The home arrow closes the screen; the item still reaches the superclass handler afterwards.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {

        when (item?.itemId) {
            android.R.id.home -> {
                finish()
            }
        }

        return super.onOptionsItemSelected(item)
    }


}
