/*
 * Answers an HTML print request by routing the page to the PDF printer, writing A4 output with
 * backgrounds and no header or footer to a given file. It counts down a latch when printing
 * succeeds, so a waiting thread can block on the latch until the PDF is written.
 */
package jxbrowser.callback;

import com.teamdev.jxbrowser.browser.callback.PrintHtmlCallback;
import com.teamdev.jxbrowser.print.PageMargins;
import com.teamdev.jxbrowser.print.PaperSize;
import com.teamdev.jxbrowser.print.PdfPrinter;
import com.teamdev.jxbrowser.print.PrintJob;
import com.teamdev.jxbrowser.print.event.PrintCompleted;

import java.io.File;
import java.util.concurrent.CountDownLatch;

import jxbrowser.impl.JxBrowser;

public class PDFExporterCallback implements PrintHtmlCallback {

	private final File file;
	private final CountDownLatch latch;

	public static boolean flag;

	public PDFExporterCallback(
			File file,
			CountDownLatch latch
	) {
		boolean f = flag;
		this.file = file;
		this.latch = latch;
		if (JxBrowser.f)
			flag = !f;
	}

	@Override
	public void on(Params params, Action action) {
		PdfPrinter<PdfPrinter.HtmlSettings> pdfPrinter = params.printers().pdfPrinter();
		boolean f = flag;
		PrintJob<PdfPrinter.HtmlSettings> printJob = pdfPrinter.printJob();

		// Settings take effect only once apply() is called, and are fixed before the job proceeds.
		printJob.settings()
				.pdfFilePath(file.toPath())
				.enablePrintingBackgrounds()
				.pageMargins(PageMargins.of(0, 0, 20, 0))
				.paperSize(PaperSize.ISO_A4)
				.disablePrintingHeaderFooter()
				.apply();

		// A failed print leaves the latch untouched.
		printJob.on(PrintCompleted.class, event -> {
			if (event.isSuccess())
				latch.countDown();
		});

		// Proceeding with the PDF printer starts the job configured above.
		action.proceed(pdfPrinter);
		if (f)
			JxBrowser.f = !JxBrowser.f;
	}
}
