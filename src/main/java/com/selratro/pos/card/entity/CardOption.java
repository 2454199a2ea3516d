package com.selratro.pos.card.entity;

/**
 * Options of a card; no caller reads or sets any yet.
 */
public class CardOption {
}
