/*
 * Lists what can be backed up and drives the upload screen. Once storage permission is granted,
 * setupBackupList wires a HeaderAdapter list and a BackupViewModel whose file and status LiveData
 * feed ParentsObserver and UploadStateObserver. The backup button goes to BackupButtonListener.
 * showProgress and hideProgress swap the list for a progress animation and back, keeping
 * isBackingUp in step. A banner ad is loaded into banner_container, and both ads are released in
 * onDestroy.
 */
package es.torsania.whatsbackup.ui.backup

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.backup.ui.BackupButtonListener
import app.backup.ui.BackupViewModel
import app.backup.ui.ParentsObserver
import app.backup.ui.ProgressAnimationListener
import app.backup.ui.UploadStateObserver
import app.backup.model.Parent
import app.backup.core.createDriveServiceHelper
import app.drive.DriveServiceHelper
import app.ui.list.HeaderAdapter
import com.airbnb.lottie.LottieAnimationView
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdListener
import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import com.facebook.ads.InterstitialAd
import com.google.android.material.button.MaterialButton
import es.torsania.whatsbackup.R

class BackupActivity : AppCompatActivity() {

    /**
     * The helper is created on first use, so it is not built until setupBackupList needs it.
     */
    private val driveServiceHelper: DriveServiceHelper by lazy { createDriveServiceHelper() }

    private val bannerAd: AdView by lazy {
        AdView(this, "YOUR_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50)

    }

    val interstitialAd: InterstitialAd by lazy {
        InterstitialAd(this, "YOUR_INTERSTITIAL_PLACEMENT_ID")
    }
    lateinit var backupFiles: List<Parent>

    /**
     * backupAdapter and viewModel are assigned only in setupBackupList's granted branch, so
     * reading them before permission is granted throws UninitializedPropertyAccessException.
     */
    lateinit var backupAdapter: HeaderAdapter
    lateinit var viewModel: BackupViewModel
    /**
     * This flag is set true by showProgress and false by hideProgress.
     */
    @JvmField var isBackingUp = false
    private val notificationManager by lazy {
        getSystemService(NOTIFICATION_SERVICE) as NotificationManager
    }

    /**
     * The builder is made once, on first access. That first access also creates the whatsbackup
     * channel on Android O and later, which the builder's channel id refers to.
     */
    val progressNotificationBuilder by lazy {
        val channelId = "whatsbackup"

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(channelId, getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT)
            notificationManager.createNotificationChannel(channel)
        }

        NotificationCompat.Builder(this, channelId)
                .setContentTitle("Upload Backup")
                .setContentText("Upload in progress")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setPriority(NotificationCompat.PRIORITY_LOW)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_backup)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        setTitle(R.string.button_backup)
        // Without permission this only requests it, and the list is wired later from
        // onRequestPermissionsResult.
        setupBackupList()

        //Publicidad
        findViewById<LinearLayout>(R.id.banner_container).addView(bannerAd)

        // If the banner fails to load, its container is hidden so it takes no space. The other
        // callbacks do nothing.
        bannerAd.loadAd(bannerAd.buildLoadAdConfig().withAdListener(object: AdListener {
            override fun onAdClicked(ad: Ad) {
            }

            override fun onLoggingImpression(ad: Ad) {

            }

            override fun onAdLoaded(ad: Ad) {
                // Ad loaded callback
            }

            override fun onError(ad: Ad, adError: AdError) {
                // Ad error callback
                findViewById<LinearLayout>(R.id.banner_container).visibility = View.GONE
            }
        }).build())

        findViewById<MaterialButton>(R.id.button_backup).setOnClickListener(BackupButtonListener(this))
    }

    override fun onDestroy() {
        bannerAd.destroy()
        interstitialAd.destroy()
        super.onDestroy()
    }


    private fun setupBackupList() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Request code 22 is matched in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, arrayOf( Manifest.permission.WRITE_EXTERNAL_STORAGE ), 22)
        } else {

            backupAdapter = HeaderAdapter()
            val recycle = findViewById<RecyclerView>(R.id.recycle)
            // A fixed size lets RecyclerView skip re-measuring itself when the adapter contents
            // change.
            recycle.setHasFixedSize(true)
            recycle.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
            recycle.adapter = backupAdapter

            // The view model is built with a plain constructor rather than a ViewModelProvider, so
            // each onCreate gets a new instance and it does not survive activity recreation.
            viewModel = BackupViewModel(this, driveServiceHelper)
            viewModel.apply {
                // The observers are bound to this activity's lifecycle, so they only receive
                // updates while it is started and are removed on destroy.
                filesLiveData.observe(this@BackupActivity, ParentsObserver(this@BackupActivity))
                statusLiveData.observe(this@BackupActivity, UploadStateObserver(this@BackupActivity))
            }
        }
    }

    override fun onOptionsItemSelected( item: MenuItem ): Boolean {
        return when ( item.itemId ) {
            android.R.id.home -> { finish(); true }
            else -> { super.onOptionsItemSelected(item) }
        }
    }

    fun showProgress() {
        isBackingUp = true
        // Swaps the list for the progress container and turns the backup button into a cancel
        // button.
        findViewById<LinearLayout>(R.id.content_main).isVisible = false
        findViewById<ConstraintLayout>(R.id.container_progress).isVisible = true

        findViewById<MaterialButton>(R.id.button_backup).text = getString(android.R.string.cancel)
        findViewById<MaterialButton>(R.id.button_backup).backgroundTintList = ContextCompat.getColorStateList(this@BackupActivity, R.color.text_alphabet)

        findViewById<LottieAnimationView>(R.id.lottieAnimationView).playAnimation()
        findViewById<LottieAnimationView>(R.id.lottieAnimationView).addAnimatorUpdateListener( ProgressAnimationListener(this) )

    }

    fun hideProgress() {
        // Reverses showProgress: the button goes back to OK with the accent tint, the list is
        // shown and the progress container is hidden.
        isBackingUp = false
        findViewById<MaterialButton>(R.id.button_backup).text = getString(android.R.string.ok)
        findViewById<MaterialButton>(R.id.button_backup).backgroundTintList = ContextCompat.getColorStateList(this, R.color.colorAccent)
        findViewById<LinearLayout>(R.id.content_main).isVisible = true
        findViewById<ConstraintLayout>(R.id.container_progress).isVisible = false
    }

    override fun onRequestPermissionsResult( requestCode: Int, permissions: Array<String>, grantResults: IntArray ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            22 -> {
                // An empty result array, which happens when the request is interrupted, counts as
                // denial and closes the screen. On grant, the list setup runs again and now takes
                // the wired branch.
                if ( grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED ) {
                    setupBackupList()
                } else { finish() }
            }
        }
    }

}
