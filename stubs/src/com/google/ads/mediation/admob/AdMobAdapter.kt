// Stand-in for the AdMob mediation adapter class, which the app names only as a key for extras.
package com.google.ads.mediation.admob

class AdMobAdapter
