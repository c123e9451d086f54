package com.miretra.util.json;

import java.util.ArrayList;

/**
 * A list of values that is written to a response as one JSON array.
 */
public class JsonList extends ArrayList {
}
