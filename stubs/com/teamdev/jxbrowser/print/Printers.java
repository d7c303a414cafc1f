// Stand-in for the browser engine: its API.
package com.teamdev.jxbrowser.print;

public record Printers(PdfPrinter<PdfPrinter.HtmlSettings> pdfPrinter) {
}
