package com.ur.polyscope.visualizer.j3dcomponents;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.util.ArrayList;
import java.util.List;

class J3DTextUtils {

    private static final int BOUND_MAX_WIDTH_OFFSET = 10;
    private static final String WORD_SEPARATOR = " ";
    private static final String TRUNCATED_EXTENSION = "...";
    private static final int TRUNCATED_EXTENSION_PIXELS_SIZE = 15;

    /**
     * Splits text on single spaces into lines that fit maxWidth minus a 10-pixel margin. Words
     * that are too long on their own are cut and end with "...". Returns an empty list when no
     * line is produced.
     */
    public static List<String> splitIntoLines(String text, Font font, FontRenderContext context, int maxWidth) {
        List<String> result = new ArrayList<>();

        String[] words = text.split(WORD_SEPARATOR);
        String line = "";
        for (String word : words) {
            // Compare the width of the word with the width of the bounds of the component
            boolean wordIsOutOfRectangleBounds = font.getStringBounds(word, context).getWidth() > maxWidth - BOUND_MAX_WIDTH_OFFSET;
            if (wordIsOutOfRectangleBounds) {
                // If it is out of bounds, create a new truncated word in order to make it fit to the component
                word = truncateWord(word, font, context, maxWidth);
            }
            
            // It will store a string that adds the new word to the current line
            boolean lineIsOutOfRectangleBounds = font.getStringBounds(new StringBuilder(line).append(WORD_SEPARATOR).append(word).toString(), context).getWidth() > maxWidth
                    - BOUND_MAX_WIDTH_OFFSET;
            // If the current line plus the new word is outside of bounds, create a new line for the word
            // so that it never surpass the width of the bounds of the component
            if (lineIsOutOfRectangleBounds) {
                // Add the line only if it is not empty
                if (!line.isEmpty()) {
                    // Trim to avoid having whitespaces in trailing positions
                    result.add(line.trim());
                }
                line = word;
            } else {
                // A line starts with a separator and is trimmed only when it is added to the
                // result.
                line = new StringBuilder(line).append(WORD_SEPARATOR).append(word).toString();
            }
        }

        if (!line.isEmpty()) {
            // Trim to avoid having whitespaces in trailing positions
            result.add(line.trim());
        }

        return result;
    }

    private static String truncateWord(String word, Font font, FontRenderContext context, int maxWidth) {
        double wordWidth = font.getStringBounds(word, context).getWidth();
        String truncatedWord = word;
        // Leaves room for the 15 pixels reserved for "...". If nothing fits, substring eventually
        // throws on an empty word.
        while (wordWidth > maxWidth - BOUND_MAX_WIDTH_OFFSET - TRUNCATED_EXTENSION_PIXELS_SIZE) {
            // Truncate the word until its width is less than the maxWidth available (minus whatever space is going to be needed to add the extension)
            truncatedWord = truncatedWord.substring(0, truncatedWord.length() - 1);
            wordWidth = font.getStringBounds(truncatedWord, context).getWidth();
        }
        // Add to truncated word string, the truncated extension at the end 
        truncatedWord = new StringBuilder(truncatedWord).append(TRUNCATED_EXTENSION).toString();
        
        return truncatedWord;
    }
}
