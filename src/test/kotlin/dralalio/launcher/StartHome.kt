/*
 * Runs as one sequence. It builds from the HOME intent, then advances the looper clock so posted
 * work runs. It draws the decor view at its laid-out size into an ARGB_8888 bitmap and writes it
 * as PNG. Finally, it recurses through the view tree, printing each visible, non-empty text.
 */
package dralalio.launcher

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import dralalio.launcher.ui.LauncherView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * Starts the app on our Android host as Android would: the HOME intent opens the home, which
 * settles; a picture of its window goes to target/home.png and the texts on screen are printed.
 * Run with the README's start command; the test suite leaves it out.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartHome {

    @Test
    fun start() {
        val home = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
        val activity = Robolectric.buildActivity(LauncherView::class.java, home).setup().get()
        // idleFor moves Robolectric's clock forward, so work delayed by up to two seconds has also
        // run before the snapshot.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The target directory must already exist, because opening the output stream fails when
        // the parent is missing.
        File("target/home.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Saved target/home.png; on screen:")
        printTexts(root)
    }

    private fun printTexts(view: View) {
        // Both INVISIBLE and GONE end the walk here, so a hidden group skips its whole subtree.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotEmpty()) println(view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
