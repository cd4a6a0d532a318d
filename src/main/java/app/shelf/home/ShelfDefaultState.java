package app.shelf.home;

/**
 * Shelf state that components such as ShelfFloatPresenter skip.
 */
public class ShelfDefaultState extends ShelfState {

}
