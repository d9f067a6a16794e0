/*
 * Runs the restore screen. It reads a BackupModel from the launching intent and asks for storage
 * write permission. Once permission is granted it builds a RestoreViewModel and observes two
 * streams: the list of backup entries, which feeds the adapter and the action button, and the
 * transfer status, which goes through updateStatus. The restoring flag is shared state:
 * showProgress sets it, and showContent and the ZIP_COMPLETE step clear it. The button reads that
 * flag to choose between cancelling the job and starting a download, asking for a password first
 * when the backup has one.
 */
package es.torsania.whatsbackup.ui.restore

import android.Manifest
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

import h.d.a.a.d.o.s

import es.torsania.whatsbackup.R
import es.torsania.whatsbackup.adapter.BackupAdapter
import es.torsania.whatsbackup.model.BackupEntry
import es.torsania.whatsbackup.model.BackupModel
import es.torsania.whatsbackup.model.TransferStatus
import es.torsania.whatsbackup.model.TransferStep
import es.torsania.whatsbackup.utils.DriveServiceHelper

import kotlinx.android.synthetic.main.activity_backup.*

class RestoreActivity : AppCompatActivity() {
    // Assigned only in setupBackups, after write permission is granted.
    private lateinit var viewModel: RestoreViewModel
    // Also read by the animation update listener added in showProgress, so clearing it stops that
    // listener from rewinding the animation.
    private var restoring = false

    private lateinit var backupAdapter: BackupAdapter
    // Nullable only until onCreate checks it; after that check the code dereferences it with !!.
    private var backupModel: BackupModel? = null

    // Lazy, so it is first built when setupBackups passes it to the view model.
    private val mDriveServiceHelper: DriveServiceHelper by lazy { s.a(this) }

    // Stays null until the first list emission; after that it holds a list that may be empty, so
    // the click handler's null check only blocks clicks made before the list arrives.
    private var selectedBackups: List<BackupEntry>? = null

    // A single lazily built instance, reused by the startup check in onCreate and by the help menu
    // item.
    private val dialog by lazy {
        createHelpDialog()
    }

    // Maps each TransferStep to its on-screen effect; showProgress and showContent are called from
    // here, and so is the interstitial load.
    @SuppressLint("SetTextI18n")
    fun updateStatus(status: TransferStatus) {
        m.a.a.c.a(status.step.toString())
        when (status.step) {
            // The three progress steps only rewrite the percent label: for example, progress 42
            // becomes "42%".
            TransferStep.CIPHER_PROGRESS -> {
                text_progress.text = "${status.progress}%"
            }
            TransferStep.ZIP_PROGRESS -> {
                text_progress.text = "${status.progress}%"
            }
            TransferStep.MEDIA_IN_PROGRESS -> {
                text_progress.text = "${status.progress}%"
            }
            // Start steps call showProgress, reset the label to 0% before the first progress
            // update arrives, and set the message naming the phase.
            TransferStep.CIPHER_STARTED -> {
                showProgress()
                text_progress.text = "0%"
                s.a(text_progress, true)
                error_msg.text = getString(R.string.decrypting_backup)
            }
            TransferStep.ZIP_STARTED -> {
                showProgress()
                text_progress.text = "0%"
                s.a(text_progress, true)
                error_msg.text = getString(R.string.text_descom)
            }
            TransferStep.CIPHER_COMPLETE, TransferStep.MEDIA_COMPLETE -> {
                s.a(text_progress, false)
            }
            // Ends a restore: of all the steps here, only this one clears restoring, so the next
            // button click takes the start branch rather than cancel.
            TransferStep.ZIP_COMPLETE -> {
                s.a(text_progress, false)
                restoring = false
                error_msg.text = getString(R.string.restaurar)
                s.a(linear, false)


            }

            // The start of a download also loads an interstitial ad; the listener below shows the
            // ad as soon as it has loaded.
            TransferStep.INITIATION_STARTED -> {
                error_msg.text = getString(R.string.descargando)
                text_progress.text = "0%"
                s.a(text_progress, true)

                val adListener: InterstitialAdListener = object : InterstitialAdListener {
                    override fun onInterstitialDisplayed(ad: Ad) {
                        // Interstitial displayed callback
                    }

                    override fun onInterstitialDismissed(ad: Ad) {
                        // Interstitial dismissed callback
                    }

                    override fun onError(ad: Ad?, adError: AdError) { // Ad error callback

                    }

                    override fun onAdLoaded(ad: Ad) { // Interstitial ad is loaded and ready to be displayed
                        m.a.a.c.a("onAdLoaded")
                        // The ad is shown only if the SDK reports it loaded, so a load that fails
                        // never reaches show().
                        if (interstitialAd.isAdLoaded) {
                            interstitialAd.show()
                        }
                    }

                    override fun onAdClicked(ad: Ad) { // Ad clicked callback
                    }

                    override fun onLoggingImpression(ad: Ad) { // Ad impression logged callback
                    }
                }

                val loadAdConfig = interstitialAd.buildLoadAdConfig()
                        .withAdListener(adListener)
                        .build()
                interstitialAd.loadAd(loadAdConfig)

            }

            // Any failure returns to the content view with a toast-style message built from the
            // status.
            TransferStep.FAILED -> {
                showContent()
                // Only the password-error text passes through unchanged. For example, a message
                // such as "timeout" is replaced by the generic failed_restore string.
                val message = if (status.message != getString(R.string.pass_error)){
                    getString(R.string.failed_restore)
                } else {
                    status.message
                }

                s.a(this, message)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_backup)

        // Without a BackupModel under "ModelBackup", the activity closes before any view or ad
        // setup runs, which is what makes the later !! uses hold.
        backupModel = intent.getSerializableExtra("ModelBackup") as BackupModel?
        if (backupModel == null) {
            finish()
            return
        }

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        setTitle(R.string.restore)
        info.text = getString(R.string.choose_restore)
        // May stop at the permission request; in that case the list and the view model are set up
        // later, from onRequestPermissionsResult.
        setupBackups()

        // Add the ad view to your activity layout
        banner_container.addView(adView)

        // Request an ad
        adView.loadAd()

        // A single button both starts and cancels, switching on restoring; its label is swapped to
        // match by showProgress and showContent.
        button_backup.setOnClickListener {
            if (selectedBackups != null) {
                if (restoring) {
                    m.a.a.c.a("cancelJob()")
                    viewModel.cancelJob()
                    showContent()
                } else {

                    // Password-protected backups prompt for the password before downloading;
                    // otherwise startDownload gets null.
                    if (backupModel!!.hasPassword) {
                        val builder = MaterialAlertDialogBuilder(this)
                        val inflater: LayoutInflater = layoutInflater
                        val dialogView: View = inflater.inflate(R.layout.dialog_custom_pass, null)

                        val passwdLayout = dialogView.findViewById<TextInputLayout>(R.id.passwor_layout)
                        val etComments = dialogView.findViewById<TextInputEditText>(R.id.password)


                        // The positive button gets a null listener here; its real handler is
                        // attached after show().
                        builder.setTitle(R.string.password)
                                .setView(dialogView)
                                .setPositiveButton(android.R.string.ok, null)
                                .setNegativeButton(android.R.string.cancel, null)

                        val alertDialog = builder.create()

                        alertDialog.show()

                        // getButton only returns the button once the dialog is shown. Replacing
                        // its click listener stops the automatic dismiss, so the dialog stays open
                        // on bad input.
                        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener {
                            val pass = etComments.text.toString()

                            // An empty password puts an error on the input layout and keeps the
                            // dialog up; any other value dismisses it and starts the download.
                            if (pass.isEmpty()) {
                                passwdLayout.error = getString(R.string.password)
                            } else {
                                alertDialog.dismiss()
                                m.a.a.c.a("descargandoFile)")
                                showProgress()
                                viewModel.startDownload(pass)
                            }
                        }

                    } else {
                        m.a.a.c.a("descargandoFile)")
                        showProgress()
                        viewModel.startDownload(null)
                    }
                }

            }
        }

        // The "ayuda" key defaults to true, so the help dialog opens on every launch until the
        // don't-show button stores false.
        if (prefs.getBoolean("ayuda", true))
            dialog.show()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_restore, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        return when (item.itemId) {
            android.R.id.home -> {
                finish()
                true
            }
            R.id.menu_help -> {
                dialog.show()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            // 22 is the request code sent by setupBackups. A denied or empty result closes the
            // screen, because the restore list is never built without the permission.
            22 -> {
                if ((grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    setupBackups()
                } else {
                    finish()
                }
                return
            }
        }
    }

    // Idempotent entry point: it returns early after requesting permission, and it is called again
    // from onRequestPermissionsResult on grant.
    private fun setupBackups() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 22)
            return
        }
        backupAdapter = BackupAdapter()

        val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)

        recycle.setHasFixedSize(true)
        recycle.layoutManager = layoutManager
        recycle.adapter = backupAdapter

        viewModel = RestoreViewModel(this, backupModel!!, mDriveServiceHelper)
        viewModel.getParents().observe(this, Observer {
            // Recomputed on every emission, so selectedBackups always reflects the latest
            // selection state.
            selectedBackups = it.filter {
                it.selected
            }

            backupAdapter.submitList(it)
            // Enabled only if at least one entry is selected. For example, three entries with none
            // selected, or an empty list, disable the button.
            button_backup.isEnabled = if (it.isEmpty()) false else it.any { it.selected }

            // The initial loading bar is hidden once any list, even an empty one, arrives.
            progress_bar.visibility = View.GONE

        })

        // Each status emission is logged and then handed to updateStatus.
        viewModel.getUploadState().observe(this, Observer {
            m.a.a.c.a("uploadState: %s", it)
            updateStatus(it)
        })
    }

    // The neutral and negative buttons share one listener class, told apart by the option number.
    private fun createHelpDialog(): Dialog {
        val builder = MaterialAlertDialogBuilder(this)
        builder
                .setView(R.layout.layout_help)
                .setTitle(R.string.title_instruc)
                .setPositiveButton(android.R.string.ok, null)
                .setNeutralButton(R.string.more_info, HelpDialogListener(0, this))
                .setNegativeButton(R.string.no_show, HelpDialogListener(1, this))

        return builder.create()
    }

    // Option 0 opens the help page, and option 1 turns off the startup help dialog.
    class HelpDialogListener(private val option: Int, private val activity: RestoreActivity) : DialogInterface.OnClickListener {
        override fun onClick(dialogInterface: DialogInterface, i: Int) {
            when (option) {
                0 -> {
                    // Any exception from starting the viewer, such as no app handling the link, is
                    // swallowed, so the dialog click cannot crash the screen.
                    try {
                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.data = Uri.parse("https://www.whatsapp.com/faq/android/20887921")
                        activity.startActivity(intent)
                    } catch (ignored: Exception) {
                    }

                }
                1 -> {
                    // apply() writes asynchronously; the stored false is read by onCreate on later
                    // launches.
                    with (activity.prefs.edit()) {
                        putBoolean("ayuda", false)
                        apply()
                    }
                }
                else -> throw NullPointerException()
            }
        }
    }

    // Both ads are destroyed before super.onDestroy().
    override fun onDestroy() {
        adView.destroy()
        interstitialAd.destroy()
        super.onDestroy()
    }


    // Sets restoring first, because the animation listener added below checks it on every frame.
    private fun showProgress() {
        restoring = true

        s.a(content_main, false)
        s.a(container_progress, true)

        button_backup.text = getString(android.R.string.cancel)
        button_backup.setBackgroundTintList(ContextCompat.getColorStateList(this, R.color.text_alphabet))


        lottieAnimationView.h()
        // While restoring, keep looping the first part of the animation
        lottieAnimationView.a(ValueAnimator.AnimatorUpdateListener { animation ->
            val progress = (animation.animatedValue as Float * 100).toInt()
            // The animated fraction is turned into a percent: 0.153 gives 15, which meets the
            // threshold and rewinds the animation to 0.0. When restoring becomes false, the rewind
            // stops and the animation can run past 15%.
            if (restoring && progress >= 15) {
                lottieAnimationView.progress = 0.0f
            }
        })

    }


    // Clears restoring and restores the OK label and accent tint that showProgress replaced.
    private fun showContent() {
        restoring = false

        button_backup.text = getString(android.R.string.ok)
        button_backup.setBackgroundTintList(ContextCompat.getColorStateList(this, R.color.colorAccent))

        s.a(content_main, true)
        s.a(container_progress, false)

    }

    private val prefs : SharedPreferences by lazy {
        // Uses the same file name that Android's default shared preferences use, so the "ayuda"
        // flag lives there.
        getSharedPreferences("${packageName}_preferences", Context.MODE_PRIVATE)
    }

    // Instantiate a Facebook Banner Ad
    private val adView: AdView by lazy {
        val adSize: AdSize = AdSize.BANNER_HEIGHT_50

        // Built lazily, so the banner is created when onCreate first adds it to banner_container.
        AdView(this, "YOUR_BANNER_PLACEMENT_ID", adSize)
    }

    // Instantiate a Facebook Interstitial Ad
    private val interstitialAd: InterstitialAd by lazy {
        // Built on first access, which is either the INITIATION_STARTED step or onDestroy.
        InterstitialAd(this, "YOUR_INTERSTITIAL_PLACEMENT_ID")
    }
}
