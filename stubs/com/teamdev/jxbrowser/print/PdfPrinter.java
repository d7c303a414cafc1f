// Stand-in for the browser engine: prints a page to PDF with openhtmltopdf.
package com.teamdev.jxbrowser.print;

import com.openhtmltopdf.outputdevice.helper.BaseRendererBuilder.PageSizeUnits;
import com.openhtmltopdf.pdfboxout.PdfRendererBuilder;
import com.teamdev.jxbrowser.print.event.PrintCompleted;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.jsoup.helper.W3CDom;

public final class PdfPrinter<T extends PdfPrinter.HtmlSettings> {

    private final PrintJob<T> printJob;

    public PdfPrinter(T settings) {
        printJob = new PrintJob<>(settings);
    }

    public PrintJob<T> printJob() {
        return printJob;
    }

    /** Writes the page as a PDF to the applied settings' path and tells the job whether that succeeded. */
    public void print(org.jsoup.nodes.Document page) {
        HtmlSettings settings = printJob.settings();
        boolean success = settings.applied && settings.pdfFilePath != null;
        if (success) {
            PageMargins margins = settings.pageMargins;
            org.jsoup.nodes.Document copy = page.clone();
            copy.head().appendElement("style").text(String.format("@page { margin: %dpt %dpt %dpt %dpt }",
                    margins.top(), margins.right(), margins.bottom(), margins.left()));
            try (OutputStream out = Files.newOutputStream(settings.pdfFilePath)) {
                PdfRendererBuilder builder = new PdfRendererBuilder();
                builder.useDefaultPageSize(settings.paperSize.width, settings.paperSize.height, PageSizeUnits.MM);
                builder.withW3cDocument(new W3CDom().fromJsoup(copy), page.location());
                builder.toStream(out);
                builder.run();
            } catch (IOException | RuntimeException e) {
                success = false;
            }
        }
        printJob.fire(new PrintCompleted(success));
    }

    /** Taken until apply(). The renderer always prints backgrounds and never a header or footer. */
    public static class HtmlSettings {

        private Path pdfFilePath;
        private PageMargins pageMargins = PageMargins.of(0, 0, 0, 0);
        private PaperSize paperSize = PaperSize.ISO_A4;
        private boolean applied;

        public HtmlSettings pdfFilePath(Path pdfFilePath) {
            this.pdfFilePath = pdfFilePath;
            return this;
        }

        public HtmlSettings enablePrintingBackgrounds() {
            return this;
        }

        public HtmlSettings pageMargins(PageMargins pageMargins) {
            this.pageMargins = pageMargins;
            return this;
        }

        public HtmlSettings paperSize(PaperSize paperSize) {
            this.paperSize = paperSize;
            return this;
        }

        public HtmlSettings disablePrintingHeaderFooter() {
            return this;
        }

        public void apply() {
            applied = true;
        }
    }
}
