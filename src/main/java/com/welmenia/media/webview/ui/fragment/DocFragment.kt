/*
 * Displays a downloaded document in a lazily initialised fragment. On first lazy load it may open
 * a column ad dialog, then downloads the file at mJumpUrl into the private documents directory and
 * passes it to the PDF view. A progress indicator stays visible until the download finishes or
 * fails. The public fields must be set before lazyInit runs.
 */
package com.welmenia.media.webview.ui.fragment

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.welmenia.media.base.BaseLazyFragment
import com.welmenia.media.extensions.setSystemPadding
import com.welmenia.media.extensions.toast
import com.welmenia.media.extensions.viewBinding
import com.welmenia.media.style.ui.dialog.ColumnAdDialog
import com.welmenia.media.utils.download.dir.PrivateDocumentsFileDir
import com.welmenia.media.utils.download.download
import com.welmenia.media.webview.R
import com.welmenia.media.webview.databinding.WebviewFragmentDocBinding

class DocFragment : BaseLazyFragment(R.layout.webview_fragment_doc) {

    //是否显示了BottomNavigation
    @JvmField
    var isBottomNavigation = false

    /**
     * When non-null, lazyInit passes it to ColumnAdDialog.show.
     */
    @JvmField
    var mJumpId: String? = null

    /**
     * Source of the document; if null or empty, lazyInit only shows the load-failure toast.
     */
    @JvmField
    var mJumpUrl: String? = null

    private val binding: WebviewFragmentDocBinding by viewBinding()

    override fun init() {
        if (isBottomNavigation) {
            binding.root.setSystemPadding()
        }
    }

    override fun lazyInit() {

        mJumpId?.let { ColumnAdDialog.show(this, it) }

        if (mJumpUrl.isNullOrEmpty()) {
            toast(R.string.txt_load_file_failed)
        } else {
            binding.progress.visibility = View.VISIBLE
            // The callbacks registered here run once the download completes or fails.
            lifecycleScope.download(
                mJumpUrl ?: "",
                PrivateDocumentsFileDir
            ) {
                onComplete {
                    // Hides the progress indicator and loads the file, posted with a 100 ms delay
                    // on the PDF view.
                    binding.pdfView.postDelayed({
                        binding.progress.visibility = View.GONE
                        binding.pdfView.fromFile(it.file)
                            .onError {
                                toast(R.string.txt_load_file_failed)
                            }
                            .load()
                    }, 100)
                }
                onError {
                    binding.pdfView.postDelayed({
                        binding.progress.visibility = View.GONE
                        toast(R.string.txt_load_file_failed)
                    }, 100)
                }
            }
        }
    }
}
