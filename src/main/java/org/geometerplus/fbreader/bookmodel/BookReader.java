/*
 * Builds a chapter's text model one paragraph at a time. setMainTextModel gives the BookModel a
 * fresh ZLTextModel and empties the kind stack. addTitle and beginParagraph then create paragraphs
 * tagged with the kind on top of the stack, and addData and addFixedHSpace fill the open paragraph
 * until endParagraph closes it. Text or indent that arrives while no paragraph is open is dropped.
 */
package org.geometerplus.fbreader.bookmodel;

import java.util.ArrayDeque;

import org.geometerplus.zlibrary.text.model.ZLTextModel;
import org.geometerplus.zlibrary.text.view.ZLTextTitleElement;

/**
 * Writes a chapter's text into the model: the title, then one paragraph after another.
 */
public class BookReader {
    public final BookModel Model;
    /**
     * Kinds stack up as pushKind and popKind nest. An empty stack yields kind 0, and popKind on an
     * empty stack does nothing because poll returns null instead of throwing.
     */
    private final ArrayDeque<Byte> myKindStack = new ArrayDeque<Byte>();
    private ZLTextModel.Paragraph myParagraph;

    public BookReader(BookModel model) {
        Model = model;
    }

    public void setMainTextModel() {
        Model.setTextModel(new ZLTextModel());
        myKindStack.clear();
    }

    public void pushKind(byte kind) {
        myKindStack.push(kind);
    }

    public void popKind() {
        myKindStack.poll();
    }

    private byte kind() {
        return myKindStack.isEmpty() ? 0 : myKindStack.peek();
    }

    public void addTitle(String title, String subTitle) {
        Model.getTextModel().createParagraph(kind()).Title = new ZLTextTitleElement(title, subTitle);
    }

    public void beginParagraph() {
        myParagraph = Model.getTextModel().createParagraph(kind());
    }

    public void addFixedHSpace(short length) {
        if (myParagraph != null) {
            // Repeated fixed spaces add up, so two calls with length 2 give an indent of 4.
            myParagraph.Indent += length;
        }
    }

    public void addData(char[] data) {
        if (myParagraph != null) {
            myParagraph.Text.append(data);
        }
    }

    public void endParagraph() {
        myParagraph = null;
    }
}
