// Stand-in for the platform's PDF renderer, which can't run on a JVM host: Robolectric shadows of
// android.graphics.pdf.PdfRenderer and its Page, registered in robolectric.properties. The page
// count and each page's size come from the PDF's page objects and their MediaBox (or that of the
// page's parent); rendering leaves the page plain, drawing no content.
package shadows

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadow.api.Shadow
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

@Implements(PdfRenderer::class)
class ShadowPdfRenderer {
    @RealObject
    private lateinit var realRenderer: PdfRenderer

    /** Width and height in points of each page, in the order of the page objects in the file. */
    val pageSizes = ArrayList<List<Int>>()

    @Implementation
    fun __constructor__(input: ParcelFileDescriptor) {
        val text = String(ParcelFileDescriptor.AutoCloseInputStream(input).use { it.readBytes() }, Charsets.ISO_8859_1)
        val objects = OBJECT.findAll(text)
            .associate { it.groupValues[1] to it.groupValues[2] }
        for (page in objects.values.filter { PAGE.containsMatchIn(it) }) {
            var node: String? = page
            var box: MatchResult? = null
            while (box == null && node != null) {
                box = MEDIA_BOX.find(node)
                node = PARENT.find(node)?.let { objects[it.groupValues[1]] }
            }
            val (left, bottom, right, top) = box!!.groupValues[1].trim().split(SPACE).map { it.toDouble() }
            pageSizes.add(listOf((right - left).toInt(), (top - bottom).toInt()))
        }
    }

    @Implementation
    fun getPageCount() = pageSizes.size

    @Implementation
    fun openPage(index: Int): PdfRenderer.Page = ReflectionHelpers.callConstructor(PdfRenderer.Page::class.java,
        ClassParameter.from(PdfRenderer::class.java, realRenderer), ClassParameter.from(Int::class.javaPrimitiveType, index))

    @Implementation
    fun close() {
    }

    companion object {
        private val OBJECT = Regex("""(\d+) \d+ obj(.*?)endobj""", RegexOption.DOT_MATCHES_ALL)
        private val PAGE = Regex("""/Type\s*/Page\b""")
        private val MEDIA_BOX = Regex("""/MediaBox\s*\[([^\]]*)]""")
        private val PARENT = Regex("""/Parent\s+(\d+)""")
        private val SPACE = Regex("""\s+""")
    }
}

@Implements(PdfRenderer.Page::class)
class ShadowPdfPage {
    private lateinit var size: List<Int>

    @Implementation
    fun __constructor__(renderer: PdfRenderer, index: Int) {
        size = Shadow.extract<ShadowPdfRenderer>(renderer).pageSizes[index]
    }

    @Implementation
    fun getWidth() = size[0]

    @Implementation
    fun getHeight() = size[1]

    @Implementation
    fun render(destination: Bitmap, destClip: Rect?, transform: Matrix?, renderMode: Int) {
    }

    @Implementation
    fun close() {
    }
}
