/*
 * Stand-in for ActiveAndroid's Model, which no registry serves: only the empty constructor that
 * model.Artist calls. It stores nothing.
 */
package com.activeandroid;

/**
 * Lacks save, delete and getId, which ActiveAndroid's Model provides.
 */
public abstract class Model {

    public Model() {
    }
}
