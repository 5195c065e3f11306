// Robolectric 4.18.1's WallpaperManager shadow names this Android 16 class, which SDK 35 lacks;
// without it WallpaperManager can't load under the tests.
package android.app.wallpaper

class WallpaperDescription
