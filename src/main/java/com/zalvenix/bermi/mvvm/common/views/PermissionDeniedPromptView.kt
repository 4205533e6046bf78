/*
 * Shows a prompt for denied permissions, with a button that leads the user to this app's page in
 * system settings. The layout is inflated into the view itself. Fluent setters fill its title and
 * body, and configure stores the activity, request code and permissions. A tap on the button
 * builds a quoted, comma-joined list of the configured permissions that are still denied and shows
 * it in a single-button confirm dialog; confirming starts the settings activity.
 */
package com.zalvenix.bermi.mvvm.common.views

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.util.AttributeSet
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.app.ActivityCompat
import com.zalvenix.bermi.R
import com.zalvenix.bermi.common.view.ConfirmDialog
import com.zalvenix.bermi.util.PermissionUtils

class PermissionDeniedPromptView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
): LinearLayout(context, attrs, defStyle) {

    private var activity: Activity? = null
    private var requestCode = 0
    /**
     * Stays empty until configure is called, so a tap before that lists no permissions.
     */
    private var permissions = arrayOf<String>()

    init {
        LinearLayout.inflate(context, R.layout.layout_permission_denied_prompt, this)
        orientation = VERTICAL
        gravity = Gravity.CENTER
        setupTurnOnButton()
    }

    private fun setupTurnOnButton() {
        // The !! calls here and in the text setters require the inflated layout to contain these
        // ids.
        findViewById<Button>(R.id.turnOnButton)!!.setOnClickListener { handleTurnOnClick() }
    }

    fun setBodyText(text: String): PermissionDeniedPromptView {
        findViewById<TextView>(R.id.bodyView)!!.text = text
        return this
    }

    fun setTitleText(text: String): PermissionDeniedPromptView {
        findViewById<TextView>(R.id.titleView)!!.text = text
        return this
    }

    fun setTitleRes(res: Int): PermissionDeniedPromptView {
        setTitleText(context.getString(res))
        return this
    }

    fun setBodyRes(res: Int): PermissionDeniedPromptView {
        setBodyText(context.getString(res))
        return this
    }

    fun configure(activity: Activity, requestCode: Int, vararg permissions: String): PermissionDeniedPromptView {
        this.activity = activity
        this.requestCode = requestCode
        // Copies the varargs into a new array held by the view.
        this.permissions = arrayOf(*permissions)
        return this
    }

    private fun requestPermissions() {
        activity?.let { observableActivity ->
            ActivityCompat.requestPermissions(observableActivity, permissions, requestCode)
        }
    }

    private fun buildPermissionLabelText(): String {
        // Only permissions that PermissionUtils reports as denied are listed, each replaced by its
        // label.
        return PermissionUtils.getDeniedPermissions(context, permissions)
                .map {
                    PermissionUtils.getPermissionLabel(context, it)
                }.let {
                    // No labels give an empty result and one label gives it in quotes. Three
                    // labels such as Camera, Microphone and Storage give each one quoted, with the
                    // first two joined by a comma and the last after "and".
                    if (it.isEmpty()) {
                        ""
                    } else if (it.size == 1) {
                        "\"${it[0]}\""
                    } else {
                        val lastPermission = it.last()
                        val commaSeparatedValues = it.dropLast(1).joinToString(", ") { permission -> "\"$permission\"" }
                        "$commaSeparatedValues and \"$lastPermission\""
                    }
                }
    }

    private fun handleTurnOnClick() {
        showOpenSettingsDialog()
    }

    private fun showOpenSettingsDialog() {
        val permissionText = buildPermissionLabelText()
        // The label list fills the string resource's format argument, and the dialog shows this
        // text as its title.
        val message = context.getString(R.string.permission_open_setting_head_up, permissionText)
        val dialog = ConfirmDialog(context, "STYLE_SINGLE_BUTTON")
        dialog.withTitle(message)
        dialog.withMessage("")
        dialog.withConfirmText(R.string.open_setting)
        dialog.withListener(object : ConfirmDialog.ConfirmDialogListener {
            override fun onOptional(dialog: DialogInterface) {}

            override fun onCancel(dialog: DialogInterface) {}

            override fun onConfirm(dialog: DialogInterface) {
                // Opens this app's details page in the system settings.
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", context.packageName, null))
                context.startActivity(intent)
            }
        })
        dialog.show()
    }

}
