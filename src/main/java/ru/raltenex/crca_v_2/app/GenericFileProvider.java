/*
 * Declares a FileProvider subclass with no members, so its behaviour all comes from FileProvider.
 */
package ru.raltenex.crca_v_2.app;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
