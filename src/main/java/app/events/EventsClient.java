package app.events;
