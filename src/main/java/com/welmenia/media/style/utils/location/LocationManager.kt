package com.welmenia.media.style.utils.location

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.blankj.utilcode.util.PermissionUtils
import com.welmenia.media.model.WeatherLiveModel

/** Receives the device's location fixes. */
interface LocationChangeListener {
    fun onLocationChange(location: AMapLocation)
}

/**
 * The device's location. Stand-in for the AMap location client, which needs AMap's servers: the
 * fixes come from the platform's network location (on this host Robolectric's, which tests feed),
 * and the place that AMap resolves for a fix (adCode, city, district) is read from the fix's extras.
 */
class LocationManager private constructor() : LocationListener {
    /**
     * Null while not locating.
     */
    private var platform: android.location.LocationManager? = null
    /**
     * Holds one listener; setting another replaces it, and null removes it.
     */
    private var listener: LocationChangeListener? = null

    /** The forecast of the located district, which AMap's weather search posts (the stand-in has no weather service). */
    val forecastWeather = MutableLiveData<WeatherLiveModel?>()

    /** The live weather of the located place (city, district), which AMap's weather search posts on each fix; the stand-in posts the place alone. */
    val liveWeather = MutableLiveData<WeatherLiveModel>()

    /**
     * Either permission is enough, since only network location is used.
     */
    fun isGrantedLocation() =
        PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION) || PermissionUtils.isGranted(Manifest.permission.ACCESS_COARSE_LOCATION)

    /**
     * Callers check isGrantedLocation first. Without the permission, requestLocationUpdates throws
     * a SecurityException.
     */
    @SuppressLint("MissingPermission")
    fun startLocation(context: Context) {
        // Drops any earlier request, so repeated starts never register this listener twice.
        stopLocation()
        platform = context.getSystemService(android.location.LocationManager::class.java).apply {
            // At most one fix per 60 s, and only after 100 m of movement. Fixes arrive on the main
            // looper, which the LiveData setter below requires.
            requestLocationUpdates(android.location.LocationManager.NETWORK_PROVIDER, 60_000L, 100f, this@LocationManager, Looper.getMainLooper())
        }
    }

    fun setLocationChangeListener(listener: LocationChangeListener?) {
        this.listener = listener
    }

    fun stopLocation() {
        // Does nothing when not started.
        platform?.removeUpdates(this)
        platform = null
    }

    override fun onLocationChanged(location: Location) {
        val place = location.extras
        // Place fields missing from the extras are null here but "" in the AMapLocation below. The
        // weather fields stay null.
        liveWeather.value = WeatherLiveModel(place?.getString("city"), place?.getString("district"), null, null, null, null)
        // The listener is called after liveWeather has been updated.
        listener?.onLocationChange(AMapLocation(location).apply {
            adCode = place?.getString("adCode").orEmpty()
            city = place?.getString("city").orEmpty()
            district = place?.getString("district").orEmpty()
        })
    }

    companion object {
        /**
         * One instance for the app, so start and stop always act on the same request.
         */
        private val instance = LocationManager()

        @JvmStatic
        fun getInstance() = instance

        /** Tells AMap that the privacy policy was shown and accepted (its SDK refuses to run before). */
        @JvmStatic
        fun updatePrivacy(context: Context) {
            // The privacy policy is shown first, then agreed to.
            AMapLocationClient.updatePrivacyShow(context, true, true)
            AMapLocationClient.updatePrivacyAgree(context, true)
        }
    }
}
