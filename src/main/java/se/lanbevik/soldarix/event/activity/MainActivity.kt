/*
 * Main screen of the app: a three-tab ViewPager, an options menu, and the card and course detail
 * panes that fragments open and close through the MainCallbacks and CourseListListener methods.
 * onCreate builds the tabs and selects the saved tab or the second one, asks for notification
 * permission on Android 13 and later, and starts the automatic export once the activity is
 * resumed. Each onResume rereads the preferences, asks for permission for every attached USB
 * device the device filter lists, and restarts SIService once per device already permitted.
 * Pressing back twice within two seconds stops both services and kills the process.
 */
package se.lanbevik.soldarix.event.activity

import kotlin.jvm.internal.Intrinsics
import app.service.ServiceStarter

import app.card.detail.ResultsFragment
import app.card.detail.EventListPaneFragment
import app.card.detail.MainCallbacks
import app.card.detail.CoursePaneFragment
import app.card.detail.CourseListListener
import app.card.detail.CardDetailFragment
import app.card.detail.MenuClickListener

import app.card.CardCourseUtils

import app.logging.LoggerHolder

import com.vmadalin.easypermissions.models.PermissionRequest

import com.vmadalin.easypermissions.EasyPermissions

import usb.UsbDeviceKey

import app.dialog.PunchDialogListener
import app.dialog.ConfirmDialogListener

import android.Manifest
import android.app.AlertDialog
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.os.Process
import android.preference.PreferenceManager
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewConfiguration
import android.view.WindowManager
import android.widget.EditText
import android.widget.Toast

import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager

import java.util.ArrayList

import kotlin.system.exitProcess

import se.lanbevik.soldarix.event.R
import se.lanbevik.soldarix.event.SIService
import se.lanbevik.soldarix.event.service.RestService

import app.autoexport.autoExport

import adapter.TabPagerAdapter

class MainActivity : AppCompatActivity(), MainCallbacks, CourseListListener
{
	// Time of the last back press in milliseconds; it starts at 0, so the first press always shows
	// the exit prompt.
	private var lastBackPressTime: Long = 0
	var firstTab: ActionBar.Tab? = null
	var secondTab: ActionBar.Tab? = null
	private var thirdTab: ActionBar.Tab? = null
	// Card shown in the detail pane; showCardDetail sets it and removeCardDetail compares against
	// it.
	private var cardId: Long = 0
	override var selectedCourseId: Long = 0

	override fun onBackPressed()
	{
		LoggerHolder.logger.trace()

		// Example: a press at 10000 ms stores 10000. A second press at 11500 passes, since 12000 >
		// 11500, and exits. A press at 12500 fails, so the toast shows again and the time resets
		// to 12500.
		if (lastBackPressTime + 2000 > System.currentTimeMillis())
		{
			super.onBackPressed()
			// Both services are stopped before the process is killed, since killing the process
			// skips any normal shutdown.
			stopService(Intent(this, SIService::class.java))
			stopService(Intent(this, RestService::class.java))
			moveTaskToBack(true)
			Process.killProcess(Process.myPid())
			exitProcess(1)
		}
		else
		{
			Toast.makeText(this, R.string.HelpExitPrompt, Toast.LENGTH_SHORT)
				.show()

			lastBackPressTime = System.currentTimeMillis()
		}
	}

	public override fun onCreate(savedInstanceState: Bundle?)
	{
		LoggerHolder.logger.trace()
		super.onCreate(savedInstanceState)
		LoggerHolder.logger.trace()

		// A second copy started from the launcher while a task already exists closes at once, so
		// the running task stays as it is.
		if (!isTaskRoot)
		{
			val intent = intent
			val action = intent.action

			if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) &&
				action != null && action == Intent.ACTION_MAIN
			)
			{
				LoggerHolder.logger.exit()
				// We are launched, but we are not root.
				finish()
				return
			}
		}

		CardCourseUtils.setLanguage(baseContext)
		val actionBar: ActionBar? = supportActionBar

		if (actionBar != null)
		{
			actionBar.navigationMode = ActionBar.NAVIGATION_MODE_TABS
		}


		if (actionBar != null)
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME or ActionBar.DISPLAY_SHOW_TITLE)
		firstTab = if (actionBar != null) actionBar.newTab() else null
		// The info and events titles are format strings, filled with a count of 0 at startup.
		firstTab?.setText(getString(R.string.info, 0))
		secondTab = if (actionBar != null) actionBar.newTab() else null
		secondTab?.setText(getString(R.string.events, 0))
		thirdTab = if (actionBar != null) actionBar.newTab() else null
		thirdTab?.setText(R.string.stint)
		setContentView(R.layout.activity_main)

		val viewPager = findViewById<ViewPager>(R.id.coursePager)
		// A limit of 2 keeps both other pages alive beside the current one, so no tab's fragment
		// is destroyed while swiping.
		viewPager.offscreenPageLimit = 2
		val tabPagerAdapter = TabPagerAdapter(
			this,
			viewPager
		)

		// The !! throws here if the activity has no action bar, because the tabs need one.
		tabPagerAdapter.addTab(firstTab!!, CoursePaneFragment::class.java, Bundle.EMPTY)
		tabPagerAdapter.addTab(secondTab!!, EventListPaneFragment::class.java, Bundle.EMPTY)
		tabPagerAdapter.addTab(thirdTab!!, ResultsFragment::class.java, Bundle.EMPTY)
		if (savedInstanceState != null)
		{
			// Restores the tab saved by onSaveInstanceState, falling back to index 1, the event
			// list.
			val selectedTab = savedInstanceState.getInt("selected_tab", 1)
			actionBar?.setSelectedNavigationItem(selectedTab)
		}
		else
		{
			actionBar?.setSelectedNavigationItem(1)
		}


		// force the action overflow even on devices with a hardware menu key
		try
		{
			val config = ViewConfiguration.get(this)
			// The private framework field is changed by reflection; if the field is missing or not
			// accessible, the exception is ignored and the menu key behaves as normal.
			val menuKeyField = ViewConfiguration::class.java.getDeclaredField("sHasPermanentMenuKey")
			if (menuKeyField != null)
			{
				menuKeyField.isAccessible = true
				menuKeyField.setBoolean(config, false)
			}
		}
		catch (ex: Exception)
		{
			// Ignore
		}

		// launchWhenResumed suspends the block while the activity is below the resumed state and
		// continues it when the activity resumes.
		lifecycleScope.launchWhenResumed {
			autoExport(this@MainActivity)
		}

		// Permission check for Android >= Tiramisu (13)
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU)
		{
			val rationale = getString(com.vmadalin.easypermissions.R.string.rationale_ask);
			val positiveButton = getString(android.R.string.ok)
			val negativeButton = getString(android.R.string.cancel)
			// Request code 0; the answer comes back through onRequestPermissionsResult, which
			// hands it to EasyPermissions.
			EasyPermissions.requestPermissions(
				this,
				PermissionRequest(0, 0,
					arrayOf(Manifest.permission.POST_NOTIFICATIONS),
					rationale,
					positiveButton,
					negativeButton
				)
			)
		}
	}

	override fun onCreateOptionsMenu(menu: Menu): Boolean
	{
		LoggerHolder.logger.trace()
		val inflater = menuInflater
		inflater.inflate(R.menu.card_menu, menu)
		// The item that types a card by hand; its id is a literal, so it can't come from the XML.
		menu.add(Menu.NONE, 68686868, Menu.NONE, R.string.menu_title_typeCard)
		return super.onCreateOptionsMenu(menu)
	}

	override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean
	{
		LoggerHolder.logger.trace()
		// Back goes through onBackPressed, so the hardware key also needs the double press; menu
		// opens the overflow. Other keys return false and so count as unhandled.
		when (keyCode)
		{
			KeyEvent.KEYCODE_BACK ->
			{
				onBackPressed()
				return true
			}
			KeyEvent.KEYCODE_MENU ->
			{
				openOptionsMenu()
				return true
			}
			else ->
			{
			}
		}

		return false
	}

	public override fun onNewIntent(intent: Intent)
	{
		LoggerHolder.logger.trace()
		super.onNewIntent(intent)
		LoggerHolder.logger.trace()
		LoggerHolder.logger.trace()

		// check other intents content
		when
		{
			// The EXIT extra stops only SIService and closes this activity; RestService keeps
			// running.
			intent.hasExtra("se.lanbevik.soldarix.event.lite.EXIT") ->
			{
				stopService(Intent(this, SIService::class.java))
				finish()
			}
			else ->
			{
				val action: String? = intent.action
				// Any action string containing the text matches, so a newly attached USB device
				// makes SIService restart.
				if (action != null && action.contains("USB_DEVICE_ATTACHED"))
				{
					val restartIntent = Intent(this, SIService::class.java)
					restartIntent.putExtra("RESTART", true)
					ServiceStarter.start(this, restartIntent)
				}
			}
		}
	}

	override fun onOptionsItemSelected(item: MenuItem): Boolean
	{
		LoggerHolder.logger.trace()

		when (item.itemId)
		{

			// Enters a card by hand; on OK, PunchDialogListener reads the text field, whose hint
			// shows the card number followed by optional comma-separated codes.
			68686868 ->
				{
					LoggerHolder.logger.trace()
					val alert = AlertDialog.Builder(this)

					alert.setTitle("Bricknummer")

					// Set an EditText view to get user input
					val input = EditText(this)
					input.hint = "SI# [code1[,code2]...]"
					alert.setView(input)

					alert.setPositiveButton(
						"OK",
						PunchDialogListener(
							input,
							this
						)
					)

					alert.show()
				}

			// Confirmation dialog; only the positive button acts, through ConfirmDialogListener,
			// and cancel just dismisses.
			R.id.btn_login -> 
				{
					LoggerHolder.logger.trace()
					val builder = AlertDialog.Builder(this@MainActivity)
					builder.setCustomTitle(
						CardCourseUtils.createLabelView(
							this@MainActivity, R.string.LoginMessage
						)
					)
					builder.setMessage(R.string.LoginPrompt)

					builder.setPositiveButton(
						R.string.LoginButton,
						ConfirmDialogListener(
							1, this@MainActivity
						)
					)

					builder.setNegativeButton(
						R.string.btn_cancel, null
					)

					builder.show()
				}

			R.id.btn_settings -> 
				{
					LoggerHolder.logger.trace()
					startActivity(
						Intent(
							this@MainActivity,
							SettingsActivity::class.java
						)
					)
				}

			R.id.btn_autoexport -> 
				{
					LoggerHolder.logger.trace()

					val items = resources.getStringArray(R.array.importExportMenu)
					val builder: AlertDialog.Builder = AlertDialog.Builder(this)
					builder.setCustomTitle(
						CardCourseUtils.createLabelView(
							this,
							R.string.auto_export
						)
					)

					// The same string array is passed to MenuClickListener, so a tapped position
					// can be matched to its label.
					builder.setItems(
						R.array.importExportMenu,
						MenuClickListener(
							this,
							items,
							this,
							4
						)
					)
					builder.setPositiveButton(R.string.ok, null)
					builder.show()
				}
				else ->
					// If we got here, the user's action was not recognized.
					// Invoke the superclass to handle it.
					return super.onOptionsItemSelected(item)
		}

		// Every recognized item reports the click as consumed.
		return true
	}

	override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults)

		// Forward results to the permission handling
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
	}

	override fun onResume()
	{
		super.onResume()

		val settings = PreferenceManager.getDefaultSharedPreferences(this)

		// The competition name becomes the action bar subtitle, and an empty name clears it;
		// onResume runs after SettingsActivity closes, so a change shows at once.
		val title = settings.getString("pref_key_comp_name", "")

		if (title!!.isEmpty())
		{
			supportActionBar!!.subtitle = null
		}
		else
		{
			supportActionBar!!.subtitle = title
		}

		// noinspection deprecation
		if (settings.getBoolean("pref_key_screenOn", true))
		{
			// The screen stays on unless the preference is turned off.
			window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
		}
		else
		{
			window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
		}

		// Rebuilds the menu on every resume, so it matches the current settings.
		invalidateOptionsMenu()

		// While this activity is in front, the volume keys set the music stream.
		setVolumeControlStream(AudioManager.STREAM_MUSIC)

		LoggerHolder.logger.trace()
		val usbManager = getSystemService(Context.USB_SERVICE) as UsbManager
		val deviceFilter = CardCourseUtils.loadDeviceFilter(this)
		LoggerHolder.logger.trace()

		// request permission for the USB devices in the system that the device filter lists
		val deviceMap = usbManager.deviceList
		val devices = ArrayList<UsbDevice>(deviceMap.size)
		for (entry in deviceMap)
			devices.add(entry.value)
		LoggerHolder.logger.trace()

		// filter with defined list

		val devicesFiltered = devices
			.filter { device ->
				LoggerHolder.logger.trace()
				// A device matches when its vendor and product id pair is in the filter; the
				// serial number and interface are not checked.
				deviceFilter.contains(
					UsbDeviceKey(
						device.vendorId, device.productId
					)
				)
			}

		LoggerHolder.logger.trace()

		for (device: UsbDevice in devicesFiltered)
		{
			LoggerHolder.logger.trace()

			// already permitted: ask the SIService to restart
			if (usbManager.hasPermission(device))
			{
				LoggerHolder.logger.trace()
				val restartIntent = Intent(this, SIService::class.java)
				restartIntent.putExtra("RESTART", true)
				ServiceStarter.start(this, restartIntent)
			}
			else
			{
				// The permission answer arrives as a broadcast with this action, sent to this app's
				// UsbPermissionReceiver. Request code 0 makes every request share one PendingIntent.
				// It is mutable, so the system can add the grant and the device to it.
				val permissionIntent = PendingIntent.getBroadcast(
					this, 0,
					Intent("se.lanbevik.soldarix.event.usb_permission").setPackage(packageName),
					if (Build.VERSION.SDK_INT >= 31) PendingIntent.FLAG_MUTABLE else 0
				)
				// The answer is asynchronous; this method does not wait for the user's choice.
				usbManager.requestPermission(device, permissionIntent)
			}
		}

		// The REST server starts only when the preference is on; when it is off, this code does
		// not stop a running server.
		if (settings.getBoolean(
				"pref_key_restServer_onOff",
				false
			)
		)
		{
			ServiceStarter.start(this, Intent(this, RestService::class.java))
		}
	}

	public override fun onSaveInstanceState(outState: Bundle)
	{
		super.onSaveInstanceState(outState)

		val actionBar: ActionBar? = supportActionBar
		// The !! throws if there is no action bar; the index saved here is what onCreate restores.
		outState.putInt("selected_tab", actionBar!!.selectedNavigationIndex)
	}

	/**
	 * Shows the card detail, in the detail pane if present, else in its own activity.
	 *
	 * @param cardId cardId to show the details of
	 * @param skipActivity don't start the detail activity when there is no detail pane
	 */
	override fun showCardDetail(cardId: Long, skipActivity: Boolean)
	{
		LoggerHolder.logger.trace()
		// The id is stored even when no pane exists, so a later removeCardDetail can still compare
		// against it.
		this.cardId = cardId

		if (findViewById<View>(R.id.card_detail_container) != null)
		{
			// The detail container view is only present in the two-pane layouts.
			val oldFragment = supportFragmentManager.findFragmentById(R.id.card_detail_container) as? CardDetailFragment

			val arguments = Bundle()
			arguments.putLong("cardId", cardId)
			val fragment = CardDetailFragment()
			fragment.arguments = arguments

			val transaction = supportFragmentManager
				.beginTransaction()
			transaction.replace(R.id.card_detail_container, fragment, "cardDetail")
			// The state-loss variant lets this work after onSaveInstanceState; the change may then
			// be lost if the activity is recreated.
			transaction.commitAllowingStateLoss()

			// With no earlier fragment the menu is shown; otherwise the new fragment keeps the old
			// one's choice.
			fragment.setMenuVisibility(oldFragment == null || oldFragment.isMenuVisible)
		}
		else if (!skipActivity)
		{
			val detailIntent = Intent(this, CardDetailActivity::class.java)
			detailIntent.putExtra("cardId", cardId)

			this.startActivity(detailIntent)
		}
	}

	/**
	 * Removes the card detail pane if it shows the given card, or always for a negative id.
	 */
	override fun removeCardDetail(cardId: Long)
	{
		LoggerHolder.logger.trace()
		if (findViewById<View>(R.id.card_detail_container) == null)
		{
			return
		}

		// Example: with card 5 shown, removeCardDetail(7) returns here, while removeCardDetail(5)
		// or removeCardDetail(-1) goes on to the removal.
		if (this.cardId != cardId && cardId >= 0)
		{
			return
		}

		val fragment = supportFragmentManager.findFragmentByTag("cardDetail")
		// checkNotNull throws if no fragment carries the tag "cardDetail", which makes the null
		// check below apply only when it succeeds.
		Intrinsics.checkNotNull(fragment)
		LoggerHolder.logger.trace()

		if (fragment != null)
		{
			val transaction = supportFragmentManager.beginTransaction()
			transaction.remove(fragment)
			transaction.commitAllowingStateLoss()
		}
	}

	/**
	 * Removes the course detail pane if it shows the given course, or always for a negative id.
	 */
	override fun removeCourseDetail(courseId: Long)
	{
		LoggerHolder.logger.trace()
		if (findViewById<View>(R.id.course_detail_container) == null)
		{
			return
		}

		// Same rule as for cards: with course 3 selected, an id of 4 is ignored, while 3 or any
		// negative id removes the pane.
		if (this.selectedCourseId != courseId && courseId >= 0)
		{
			return
		}

		val fragment = supportFragmentManager.findFragmentByTag("courseDetail")
		// Throws if no fragment carries the tag "courseDetail".
		Intrinsics.checkNotNull(fragment)
		LoggerHolder.logger.trace()

		if (fragment != null)
		{
			val transaction = supportFragmentManager.beginTransaction()
			transaction.remove(fragment)
			transaction.commitAllowingStateLoss()
		}
	}

	companion object
	{
		const val INITIAL_VALUE = 0
	}

}
