package com.games.gp.sdks.demo;

/**
 * A page of test buttons that the demo app shows.
 */
public interface ITestPage {
    /**
     * Adds the page's buttons, with one creator call per button.
     */
    void createViews(ICreateButton creator);
}
