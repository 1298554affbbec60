package mobi.quarador.music.standard.web;

/** The store page state a WebHolder's page belongs to; no page keeps one yet. */
public final class WebStore {
}
