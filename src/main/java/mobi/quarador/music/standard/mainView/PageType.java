/*
 * Three plain enum constants: None, MainPage and NotzzPage.
 */
package mobi.quarador.music.standard.mainView;

public enum PageType {

    None,

    MainPage,

    NotzzPage,

}
